/*
 * Builds the app's shared objects. Each method either constructs a new instance from the
 * collaborators passed in, or returns whatever a class's own getInstance accessor gives. The class
 * stores nothing, so dependencies arrive only through parameters and the caller must build
 * prerequisites first. Most network-backed repositories need a CredentialsRepository, CityManager
 * and ClientUtil, and LocalFeatureToggleRepository needs the FeatureTogglesCache built before it.
 * Several methods cast their Context to Application or ViaRiderApplication, so they need the
 * application object. A few methods only read device or build facts, such as the API level, app
 * label and version strings.
 */
package via.rider

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.google.gson.Gson

import okhttp3.OkHttp

import via.rider.account.data_manager.AccountManager
import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase
import via.rider.activities.support.use_case.GetClientSupportUrlUseCase
import via.rider.analytics.AnalyticsFacade
import via.rider.analytics.AnalyticsModule
import via.rider.analytics.RiderAnalyticsTracker
import via.rider.analytics.usecase.InitAppsFlyerUseCase
import via.rider.analytics.usecase.InitConsentManagerUseCase
import via.rider.analytics.usecase.InitMParticleUseCase
import via.rider.analytics.usecase.UpdateAppsFlyerConsentUseCase
import via.rider.analytics.usecase.UpdateBranchConsentUseCase
import via.rider.analytics.usecase.UpdateMParticleUserAttributesUseCase
import via.rider.background.manager.BackgroundManager
import via.rider.common.ResourcesProvider
import via.rider.common.monitoring.SentryMonitor
import via.rider.common.monitoring.SetSentryUserUseCase
import via.rider.common.sharedpreferences.EncryptedSharedPrefsFactory
import via.rider.components.details.DetailsRepository
import via.rider.eventbus.BusProvider
import via.rider.eventbus.BusProviderImpl
import via.rider.features.analytics.AnalyticsFeature
import via.rider.features.authentication.AuthenticationClient
import via.rider.features.authentication.RecaptchaAuthenticationClient
import via.rider.features.authentication.login.LoginUseCase
import via.rider.features.booking_flow.usecases.BookingPassengerSelectionViewModelDelegate
import via.rider.features.booking_flow.usecases.BookingPassengerSelectionViewModelDelegateImpl
import via.rider.features.booking_flow.usecases.GetDefaultPassengersSelectUseCase
import via.rider.features.booking_flow.usecases.GetPlusOnePassengersSelectUseCase
import via.rider.features.cancellation.use_case.CancellationUseCase
import via.rider.features.city.CityManager
import via.rider.features.city.CityManagerImpl
import via.rider.features.common.repository.CityRepository
import via.rider.features.common.repository.CommonRepository
import via.rider.features.common.repository.CommonRepositoryImpl
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.features.common.repository.RiderDataRepository
import via.rider.features.consent_manager.usecase.RegisterConsentStatusUseCase
import via.rider.features.flexity_reader.FlexityReaderConfigRepository
import via.rider.features.flexity_reader.networking.FlexityReaderApi
import via.rider.features.flexity_reader.usecase.GetGrowthBookFeatureToggleUseCase
import via.rider.features.flexity_reader.usecase.GetProposalOptionUseCase
import via.rider.features.heartbeat.FastHeartbeatUntilRideStatusChangeUseCase
import via.rider.features.heartbeat.HeartBeatManager
import via.rider.features.heartbeat.HeartBeatManagerImpl
import via.rider.features.heartbeat.HeartbeatInfoRepository
import via.rider.features.heartbeat.HeartbeatInfoStore
import via.rider.features.heartbeat.mapper.HeartbeatResponseMapper
import via.rider.features.heartbeat.network.HeartBeatApi
import via.rider.features.history.GetHistoryEventLogoInfoUseCase
import via.rider.features.home_search_screen.repo.HomeSearchRepository
import via.rider.features.navigation_drawer.NavDrawerManager
import via.rider.features.notifications.LegacyNotificationsManager
import via.rider.features.notifications.NotificationsManager
import via.rider.features.notifications.NotificationsManagerImpl
import via.rider.features.payments.usecase.PaymentsUseCase
import via.rider.features.splash.usecase.cache.CityDataCache
import via.rider.features.splash.usecase.cache.FeatureTogglesCache
import via.rider.features.splash.usecase.cache.SplashCache
import via.rider.features.web_verification.repository.WebVerificationRepository
import via.rider.features.web_verification.repository.WebVerificationRepositoryImpl
import via.rider.features.zoom_button.ZoomButton
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler
import via.rider.frontend.network.NetworkClient
import via.rider.frontend.response.GetAccountResponse
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.managers.AppManager
import via.rider.managers.AppStateManager
import via.rider.managers.SettingsManager
import via.rider.repository.ABTestingRepository
import via.rider.repository.AddressHistoryRepository
import via.rider.repository.AnalyticsRepository
import via.rider.repository.AuthErrorRepository
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalFeatureToggleRepository
import via.rider.repository.LocalRiderConfigurationRepository
import via.rider.repository.LoginEmailRepository
import via.rider.repository.MainActionsRepository
import via.rider.repository.NewViaPassRepository
import via.rider.repository.NotesRepository
import via.rider.repository.PlusOneTypeRepository
import via.rider.repository.PrescheduleRepository
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.repository.ProposalsRepository
import via.rider.repository.RideDetailsRepository
import via.rider.repository.RideInfoRepository
import via.rider.repository.RideProposalRepository
import via.rider.repository.RideRepository
import via.rider.repository.RideScheduleRepository
import via.rider.repository.ShareConfigurationRepository
import via.rider.repository.TravelReasonRepository
import via.rider.repository.UserPhotoRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.util.ClientUtil
import via.rider.util.ViaLocationProvider2
import via.rider.util.ViaLocationProviderFactory
import via.rider.util.leanplum.LeanplumVariablesWorker

/**
 * Has no fields, so every create call returns a new object. Calling createEventBus or
 * createHeartbeatInfoStore twice gives two independent instances that do not see each other's
 * state; callers that must share state have to pass one returned instance around.
 */
class ViaRiderModule {
    fun createAnalyticsFacade(): AnalyticsFacade =
        AnalyticsFacade()

    fun createAnalyticsFeature(): AnalyticsFeature =
        AnalyticsFeature()

    /**
     * The signature order differs from the constructor's. AnalyticsModule receives
     * initMParticleUseCase before initAppsFlyerUseCase and initConsentManagerUseCase, so any
     * reordering must follow the constructor, not this parameter list.
     */
    fun createAnalyticsModule(
        appContext: Context,
        initAppsFlyerUseCase: InitAppsFlyerUseCase,
        initConsentManagerUseCase: InitConsentManagerUseCase,
        initMParticleUseCase: InitMParticleUseCase
    ): AnalyticsModule =
        AnalyticsModule(
            appContext,
            initMParticleUseCase,
            initAppsFlyerUseCase,
            initConsentManagerUseCase
        )

    /**
     * Reads the account once, when the use case is built. The consent is taken from the current
     * value of accountManager.account, and a later account load does not reach an instance that
     * has already been returned.
     */
    fun createConsentManagerUseCase(
        appContext: Context,
        accountManager: AccountManager
    ): InitConsentManagerUseCase {
        val packageName = appContext.packageName
        // The value is nullable, for example before any account has been fetched. The safe call
        // below then yields a null riderConsent instead of throwing, and the use case is built
        // with that null.
        val accountResponse: GetAccountResponse? = accountManager.account.value
        val riderConsent = accountResponse?.riderConsent

        // The package name comes from the application context, so it is the same for every call
        // within one app.
        return InitConsentManagerUseCase(packageName, riderConsent)
    }

    /**
     * Wires a consent chain that does nothing at creation. Only when InitMParticleUseCase invokes
     * the trailing lambda does registerConsentStatusUseCase get a callback. Each boolean that
     * callback delivers is then passed to applyConsentToSdks.
     */
    fun createInitMParticleUseCase(
        appContext: Context,
        credentialsRepository: CredentialsRepository,
        busProvider: BusProvider,
        accountManager: AccountManager,
        updateMParticleUserAttributesUseCase: UpdateMParticleUserAttributesUseCase,
        registerConsentStatusUseCase: RegisterConsentStatusUseCase,
        updateBranchConsentUseCase: UpdateBranchConsentUseCase,
        updateAppsFlyerConsentUseCase: UpdateAppsFlyerConsentUseCase
    ): InitMParticleUseCase {
        // Forwards the consent status to Branch and AppsFlyer
        fun applyConsentToSdks(consent: Boolean) {
            // Both SDK updates receive the same boolean, so they always get identical consent
            // values.
            updateBranchConsentUseCase(consent)
            // Unlike the Branch update, this one also needs a Context; it uses the appContext
            // captured from the enclosing method's parameter.
            updateAppsFlyerConsentUseCase(appContext, consent)
        }

        return InitMParticleUseCase(
            appContext,
            credentialsRepository,
            busProvider,
            accountManager,
            updateMParticleUserAttributesUseCase
        ) {
            // How often consent is forwarded depends on registerConsentStatusUseCase: every value
            // it reports through this callback reaches both SDK updates.
            registerConsentStatusUseCase { applyConsentToSdks(it) }
        }
    }

    fun createUpdateAppsFlyerConsentUseCase(): UpdateAppsFlyerConsentUseCase = UpdateAppsFlyerConsentUseCase()

    fun createUpdateBranchConsentUseCase(): UpdateBranchConsentUseCase = UpdateBranchConsentUseCase()

    /**
     * Each call creates a separate ClientUtil wrapping the given context.
     */
    fun createClientUtil(appContext: Context): ClientUtil {
        return ClientUtil(appContext)
    }

    fun createBackgroundManager(): BackgroundManager {
        return BackgroundManager()
    }

    /**
     * Returns HeartBeatManagerImpl typed as the HeartBeatManager interface, so callers depend only
     * on the interface. The six collaborators go to the constructor in the same order they are
     * declared here.
     */
    fun createHeartBeatManager(
        accountManager: AccountManager,
        heartbeatInfoRepository: HeartbeatInfoRepository,
        backgroundManager: BackgroundManager,
        locationProvider: ViaLocationProvider2,
        heartbeatResponseMapper: HeartbeatResponseMapper,
        heartBeatApi: HeartBeatApi
    ): HeartBeatManager {
        return HeartBeatManagerImpl(
            accountManager,
            heartbeatInfoRepository,
            backgroundManager,
            locationProvider,
            heartbeatResponseMapper,
            heartBeatApi
        )
    }

    /**
     * A plain upcast with no copy, so the returned repository and the given store are the same
     * object. Passing one HeartbeatInfoStore through this method lets HeartBeatManager,
     * FastHeartbeatUntilRideStatusChangeUseCase and the passenger-selection delegate all work on
     * one store.
     */
    fun asHeartbeatInfoRepository(repo: HeartbeatInfoStore): HeartbeatInfoRepository = repo

    /**
     * Requires the Application rather than a plain Context. The SetSentryUserUseCase it takes is
     * the one createSentrySetUserUseCase builds with no arguments.
     */
    fun createSentryMonitor(
        application: Application,
        credentialsRepository: CredentialsRepository,
        settingsManager: SettingsManager,
        setSentryUserUseCase: SetSentryUserUseCase
    ): SentryMonitor {
        return SentryMonitor(
            application,
            credentialsRepository,
            settingsManager,
            setSentryUserUseCase
        )
    }

    /**
     * A default Gson with no registered adapters. FeatureTogglesCache, SplashCache and
     * CityDataCache all take a Gson, so they serialize with default settings unless another
     * instance is passed.
     */
    fun createGson(): Gson {
        return Gson()
    }

    fun createPaymentsUseCase(
        context: Context,
        localRiderConfigurationRepository: LocalRiderConfigurationRepository
    ): PaymentsUseCase {
        return PaymentsUseCase(
            context,
            localRiderConfigurationRepository
        )
    }

    /**
     * The factory backs both encrypted preference files used here, getFlexityReaderPrefs and
     * getEncryptedSplashPrefs; each create call receives its own file name.
     */
    fun createSharedPreferencesFactory(application: Application): EncryptedSharedPrefsFactory {
        return EncryptedSharedPrefsFactory(application)
    }

    fun createCancellationUseCase(
        localRiderConfigurationRepository: LocalRiderConfigurationRepository
    ): CancellationUseCase {
        return CancellationUseCase(
            localRiderConfigurationRepository
        )
    }

    /**
     * Returns a DetailsRepository built from the same three collaborators the other network-backed
     * repositories take.
     */
    fun createDetailsComponent(
        clientUtil: ClientUtil,
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager
    ): DetailsRepository {
        return DetailsRepository(
            clientUtil,
            credentialsRepository,
            cityManager
        )
    }

    /**
     * Each call constructs a new BusProviderImpl, returned as the BusProvider interface.
     */
    fun createEventBus(): BusProvider {
        return BusProviderImpl()
    }

    /**
     * NetworkClient takes the cityManager last, after clientUtil, which is not the order of this
     * signature.
     */
    fun createNetworkClient(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientUtil
    ): NetworkClient {
        return NetworkClient(
            credentialsRepository,
            clientUtil, cityManager
        )
    }

    fun createLoginEmailRepository(appContext: Context): LoginEmailRepository {
        return LoginEmailRepository(appContext)
    }

    /**
     * The authenticationClient can be the one from createRecaptchaAuthenticationClient, the only
     * AuthenticationClient this class builds.
     */
    fun createLoginUseCase(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientUtil,
        localRiderConfigurationRepository: LocalRiderConfigurationRepository,
        authenticationClient: AuthenticationClient
    ): LoginUseCase {
        return LoginUseCase(
            credentialsRepository,
            cityManager,
            clientUtil,
            localRiderConfigurationRepository,
            authenticationClient
        )
    }

    /**
     * The device name comes straight from the given ClientUtil, so it is whatever that instance
     * reports.
     */
    fun getDeviceName(clientUtil: ClientUtil): String {
        return clientUtil.getDeviceName()
    }

    /**
     * This and the following get methods create nothing. They return what each class's own
     * getInstance accessor gives, so whether repeated calls share one object is decided by those
     * classes, not here.
     */
    fun getExceptionHandler(): ExceptionHandlerWrapper {
        return ExceptionHandlerWrapper.getInstance()
    }

    fun getLeanplumVariablesWorker(): LeanplumVariablesWorker {
        return LeanplumVariablesWorker.getInstance()
    }

    fun getRideScheduleRepository(): RideScheduleRepository {
        return RideScheduleRepository.Companion.getInstance()
    }

    /**
     * Unlike most accessors here, SettingsManager needs a Context to obtain its instance.
     */
    fun getSettingsManager(context: Context): SettingsManager {
        return SettingsManager.getInstance(context)
    }

    fun getAppManager(): AppManager {
        return AppManager.getInstance()
    }

    fun getAppStateManager(): AppStateManager {
        return AppStateManager.getInstance()
    }

    /**
     * The location provider comes from ViaLocationProviderFactory rather than from
     * ViaLocationProvider2 itself.
     */
    fun getLocationProvider(): ViaLocationProvider2 {
        return ViaLocationProviderFactory.getInstance()
    }

    fun getMainActionsRepository(appContext: Context): MainActionsRepository {
        return MainActionsRepository.getInstance(appContext)
    }

    /**
     * Reads the OkHttp library's own VERSION constant, so the string changes only when the
     * dependency changes.
     */
    fun getOkHttpVersion(): String {
        return OkHttp.VERSION
    }

    fun getOriginDestinationRepository(): OriginDestinationRepository =
        OriginDestinationRepository.Companion.getInstance()

    fun getPreschedulingTimeslotsRepository(): PreschedulingTimeslotsRepository {
        return PreschedulingTimeslotsRepository.getInstance()
    }

    /**
     * Takes the ProposalsRepository held by RepositoriesContainer, so callers get the container's
     * instance rather than a new one.
     */
    fun getProposalsRepository(): ProposalsRepository {
        return RepositoriesContainer.getInstance()
            .getProposalsRepository()
    }

    /**
     * Builds nothing; it asks the given AnalyticsModule for its tracker. An AnalyticsModule from
     * createAnalyticsModule must therefore exist first.
     */
    fun getRiderAnalyticsTracker(analyticsModule: AnalyticsModule): RiderAnalyticsTracker {
        return analyticsModule.getRiderAnalyticsTracker()
    }

    /**
     * Returns the numeric API level as text, not the release name; for example, API level 33
     * becomes "33".
     */
    fun getSdkVersion(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    fun getTripStateMachine(): TripStateMachine {
        return TripStateMachine.Companion.getInstance()
    }

    fun getTravelReasonRepository(context: Context): TravelReasonRepository {
        return TravelReasonRepository.getInstance(context)
    }

    /**
     * Returns the WorkManager for the application that the given context belongs to.
     */
    fun getWorkManager(context: Context): WorkManager {
        return WorkManager.getInstance(context)
    }

    /**
     * The file name is fixed, so every call opens the same encrypted preferences. Renaming it
     * would point at a new, empty file, and values stored under the old name would no longer be
     * read.
     */
    fun getFlexityReaderPrefs(encryptedSharedPrefsFactory: EncryptedSharedPrefsFactory): SharedPreferences {
        return encryptedSharedPrefsFactory.create("via.rider.repository.RIDER_FLEXITY_READER_CONFIGURATION_PREFS")
    }

    /**
     * The HeartbeatInfoRepository appears here as rideStateRepository. The implementation is
     * returned as its delegate interface, and the arguments keep the constructor's order.
     */
    fun createBookingPassengerSelectionDelegate(
        localFeatureToggleRepository: LocalFeatureToggleRepository,
        getDefaultPassengersSelectUseCase: GetDefaultPassengersSelectUseCase,
        getPlusOnePassengersSelectUseCase: GetPlusOnePassengersSelectUseCase,
        credentialsRepository: CredentialsRepository,
        rideStateRepository: HeartbeatInfoRepository,
        riderAnalyticsTracker: RiderAnalyticsTracker
    ): BookingPassengerSelectionViewModelDelegate {
        return BookingPassengerSelectionViewModelDelegateImpl(
            localFeatureToggleRepository,
            getDefaultPassengersSelectUseCase,
            getPlusOnePassengersSelectUseCase,
            credentialsRepository,
            rideStateRepository,
            riderAnalyticsTracker
        )
    }

    /**
     * The result of getSystemService is force-cast with as. Anything other than a
     * ConnectivityManager, including null, makes the cast throw instead of returning.
     */
    fun createConnectivityManager(appContext: Context): ConnectivityManager {
        return appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Takes the same UpdateMParticleUserAttributesUseCase type as createInitMParticleUseCase.
     * Passing one instance to both gives them a common attribute updater.
     */
    fun createCredentialsRepository(
        appContext: Context,
        updateMParticleUserAttributesUseCase: UpdateMParticleUserAttributesUseCase
    ): CredentialsRepository {
        return CredentialsRepository(appContext, updateMParticleUserAttributesUseCase)
    }

    /**
     * Builds its own ClientUtil from the context instead of taking one as a parameter. This
     * repository therefore never shares the ClientUtil that the other repositories receive.
     */
    fun createCityRepository(
        context: Context,
        cityManager: CityManager,
        credentialsRepository: CredentialsRepository
    ): CityRepository {
        return CityRepository(
            credentialsRepository,
            cityManager,
            ClientUtil(context)
        )
    }

    /**
     * Returns CommonRepositoryImpl as the CommonRepository interface, with the shared credentials,
     * city and client arguments.
     */
    fun createCommonRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientUtil
    ): CommonRepository {
        return CommonRepositoryImpl(credentialsRepository, cityManager, clientUtil)
    }

    fun createRiderDataRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientUtil
    ): RiderDataRepository {
        return RiderDataRepository(credentialsRepository, cityManager, clientUtil)
    }

    /**
     * CityManagerImpl needs the CityDataCache from createSplashCityCache, which in turn needs
     * SharedPreferences, Gson and a Context. Those have to be built before the city manager.
     */
    fun createCityManager(cityDataCache: CityDataCache): CityManager {
        return CityManagerImpl(cityDataCache)
    }

    /**
     * Plain, unencrypted preferences in private mode. The name differs from the encrypted file's
     * name, so the two methods return separate files with separate contents.
     */
    fun getSplashSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("VIA_SPLASH_SHARED_PREFS", Context.MODE_PRIVATE)
    }

    /**
     * Encrypted counterpart of the splash preferences. Values written to the plain file are not
     * visible here, and values written here are not visible there.
     */
    fun getEncryptedSplashPrefs(encryptedSharedPrefsFactory: EncryptedSharedPrefsFactory): SharedPreferences {
        return encryptedSharedPrefsFactory.create("VIA_SPLASH_SHARED_PREFS_encrypted")
    }

    fun createABTestingRepository(appContext: Context): ABTestingRepository {
        return ABTestingRepository(appContext)
    }

    fun createDefaultPassengersSelectUseCase(
        context: Context,
        featureToggleRepository: LocalFeatureToggleRepository
    ): GetDefaultPassengersSelectUseCase {
        return GetDefaultPassengersSelectUseCase(
            context,
            featureToggleRepository
        )
    }

    /**
     * The return type is inferred as FastHeartbeatUntilRideStatusChangeUseCase. It works on
     * whatever HeartbeatInfoRepository is passed, so to act on the manager's ride state it must
     * get the same store.
     */
    fun createFastHeartbeatUseCase(
        heartbeatInfoRepository: HeartbeatInfoRepository
    ) = FastHeartbeatUntilRideStatusChangeUseCase(heartbeatInfoRepository)

    /**
     * FeatureTogglesCache and SplashCache both take a SharedPreferences and a Gson. The types
     * alone do not stop the wrong preferences file from being passed to either cache.
     */
    fun createFeatureTogglesCache(
        sharedPreferences: SharedPreferences,
        gson: Gson
    ): FeatureTogglesCache = FeatureTogglesCache(
        sharedPreferences,
        gson
    )

    fun createHeaderInterceptorAnalyticsHandler(): HeadersInterceptorAnalyticsHandler =
        HeadersInterceptorAnalyticsHandler()

    /**
     * Each call makes a new store. For the heartbeat users to see the same data, one returned
     * instance has to reach all of them, through asHeartbeatInfoRepository where a repository is
     * expected.
     */
    fun createHeartbeatInfoStore() = HeartbeatInfoStore()

    /**
     * The toggle repository reads through the given FeatureTogglesCache, so it sees whatever
     * preferences file that cache was built on.
     */
    fun createLocalFeatureToggleRepository(
        featureTogglesCache: FeatureTogglesCache
    ): LocalFeatureToggleRepository = LocalFeatureToggleRepository(featureTogglesCache)

    fun createLocalRiderConfigurationRepository(application: Application): LocalRiderConfigurationRepository {
        return LocalRiderConfigurationRepository(application)
    }

    /**
     * Combines stored preferences, a Jackson ObjectMapper and FlexityReaderApi. The GrowthBook
     * toggle, proposal option and client support URL use cases all take this repository, so
     * sharing one instance gives them one configuration source.
     */
    fun createFlexityReaderConfigRepository(
        sharedPreferences: SharedPreferences,
        jacksonMapper: ObjectMapper,
        flexityReaderApi: FlexityReaderApi
    ): FlexityReaderConfigRepository = FlexityReaderConfigRepository(
        sharedPreferences,
        jacksonMapper,
        flexityReaderApi
    )

    /**
     * Depends only on the FlexityReaderConfigRepository from createFlexityReaderConfigRepository.
     */
    fun createGrowthBookFeatureToggleUseCase(flexityReaderConfigRepository: FlexityReaderConfigRepository): GetGrowthBookFeatureToggleUseCase =
        GetGrowthBookFeatureToggleUseCase(flexityReaderConfigRepository)

    fun createNewViaPassRepository(appContext: Context): NewViaPassRepository {
        return NewViaPassRepository(appContext)
    }

    fun createNotesRepository(): NotesRepository =
        NotesRepository()

    /**
     * registerKotlinModule lets Jackson build Kotlin classes through their constructors.
     * registerModule returns the same mapper, so the chain yields a single configured
     * ObjectMapper.
     */
    fun createObjectMapper(): ObjectMapper {
        return ObjectMapper().registerKotlinModule().registerModule(SimpleModule())
    }

    /**
     * Unlike the default passenger use case, this one needs the city, credentials and client
     * collaborators as well as a Context.
     */
    fun createPlusOnePassengersSelectUseCase(
        context: Context,
        cityManager: CityManager,
        credentialsRepository: CredentialsRepository,
        clientUtil: ClientUtil
    ): GetPlusOnePassengersSelectUseCase {
        return GetPlusOnePassengersSelectUseCase(
            context,
            cityManager,
            credentialsRepository,
            clientUtil
        )
    }

    fun createPlusOneTypeRepository(context: Context): PlusOneTypeRepository {
        return PlusOneTypeRepository(context)
    }

    /**
     * Reads from the FlexityReaderConfigRepository. createHistoryEventLogoInfoUseCase in turn
     * takes this use case, forming the chain config repository to proposal option to history logo
     * info.
     */
    fun createProposalOptionUseCase(flexityReaderConfigRepository: FlexityReaderConfigRepository): GetProposalOptionUseCase =
        GetProposalOptionUseCase(flexityReaderConfigRepository)

    /**
     * Returns a ResourcesProvider. The Resources passed in can be the ones from
     * getLokaliseResources, paired with the local rider configuration.
     */
    fun createResourcesProvider(
        viaRiderResources: Resources,
        localRiderConfigurationRepository: LocalRiderConfigurationRepository
    ): ResourcesProvider {
        return ResourcesProvider(
            viaRiderResources,
            localRiderConfigurationRepository
        )
    }

    /**
     * Casts the context to ViaRiderApplication, so it works only with the application context. An
     * activity or any other Context makes the cast throw ClassCastException.
     */
    fun getLokaliseResources(appContext: Context): Resources {
        return (appContext as ViaRiderApplication).getLokaliseResources()
    }

    fun createNavDrawerManager(): NavDrawerManager {
        return NavDrawerManager()
    }

    fun createAddressHistoryRepository(appContext: Context): AddressHistoryRepository =
        AddressHistoryRepository(appContext)

    /**
     * Chooses by API level. TIRAMISU is level 33, so a device on 33 or above gets
     * NotificationsManagerImpl, while a device on 32 gets LegacyNotificationsManager. Both wrap a
     * NotificationManagerCompat from the same context.
     */
    fun createNotificationsManager(context: Context): NotificationsManager =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationsManagerImpl(NotificationManagerCompat.from(context))
        } else {
            LegacyNotificationsManager(NotificationManagerCompat.from(context))
        }

    /**
     * Returns the given application itself cast to ViaRiderApplication. Any other
     * Application subclass makes the cast throw ClassCastException.
     */
    fun provideViaRiderApplication(application: Application): ViaRiderApplication {
        return application as ViaRiderApplication
    }

    /**
     * The context must be the Application because it is cast to one. The key string is chosen once
     * from isTestEnvironment at creation, so a later environment change needs a new client.
     */
    fun createRecaptchaAuthenticationClient(
        context: Context,
        settingsManager: SettingsManager
    ): AuthenticationClient {
        return RecaptchaAuthenticationClient(
            context as Application,
            if (settingsManager.isTestEnvironment()) {
                "YOUR_TEST_RECAPTCHA_SITE_KEY"
            } else {
                "YOUR_RECAPTCHA_SITE_KEY"
            }
        )
    }

    /**
     * Each ride-related repository below is constructed fresh from the given context on every
     * call.
     */
    fun createRideDetailsRepository(appContext: Context): RideDetailsRepository =
        RideDetailsRepository(appContext)

    fun createRideInfoRepository(appContext: Context): RideInfoRepository =
        RideInfoRepository(appContext)

    fun createRideRepository(context: Context): RideRepository =
        RideRepository(context)

    /**
     * The return type is inferred as SearchingForDriverUseCase, built on the given
     * RideInfoRepository.
     */
    fun createSearchingForDriverUseCase(rideInfoRepository: RideInfoRepository) =
        SearchingForDriverUseCase(rideInfoRepository)

    fun createShareConfigurationRepository(appContext: Context): ShareConfigurationRepository {
        return ShareConfigurationRepository(appContext)
    }

    /**
     * Which SharedPreferences is passed decides where the splash data is stored, plain or
     * encrypted.
     */
    fun createSplashCache(
        sharedPreferences: SharedPreferences,
        gson: Gson
    ): SplashCache =
        SplashCache(
            sharedPreferences,
            gson
        )

    /**
     * The return type is inferred as CityDataCache, the cache that createCityManager requires.
     */
    fun createSplashCityCache(
        sharedPreferences: SharedPreferences,
        gson: Gson,
        context: Context,
    ) =
        CityDataCache(
            sharedPreferences,
            gson,
            context,
        )

    /**
     * The return type is inferred. It depends on GetProposalOptionUseCase, which itself needs the
     * FlexityReaderConfigRepository.
     */
    fun createHistoryEventLogoInfoUseCase(getProposalOptionUseCase: GetProposalOptionUseCase) =
        GetHistoryEventLogoInfoUseCase(getProposalOptionUseCase)

    fun createSentrySetUserUseCase(): SetSentryUserUseCase {
        return SetSentryUserUseCase()
    }

    /**
     * Built from the same FlexityReaderConfigRepository as the proposal and toggle use cases, plus
     * the account and credentials.
     */
    fun createClientSupportUrlUseCase(
        flexityReaderConfigRepository: FlexityReaderConfigRepository,
        accountManager: AccountManager,
        credentialsRepository: CredentialsRepository
    ): GetClientSupportUrlUseCase = GetClientSupportUrlUseCase(
        flexityReaderConfigRepository,
        accountManager,
        credentialsRepository
    )

    fun createUserPhotoRepository(appContext: Context): UserPhotoRepository =
        UserPhotoRepository(appContext)

    /**
     * Accepts any Context, unlike the methods here that cast theirs to the application.
     */
    fun createZoomButton(context: Context): ZoomButton {
        return ZoomButton(context)
    }

    /**
     * Takes the same credentials, city manager and client utility triple as the common, rider data
     * and preschedule repositories.
     */
    fun createHomeSearchRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientUtil
    ): HomeSearchRepository {
        return HomeSearchRepository(
            credentialsRepository, cityManager, clientUtil
        )
    }

    fun createPrescheduleRepository(
        credentialsRepository: CredentialsRepository,
        cityManager: CityManager,
        clientUtil: ClientUtil
    ): PrescheduleRepository =
        PrescheduleRepository(credentialsRepository, cityManager, clientUtil)

    /**
     * Despite the create prefix, nothing is constructed here; it returns whatever the companion
     * getInstance gives for this context.
     */
    fun createWebVerificationRepository(appContext: Context): WebVerificationRepository =
        WebVerificationRepositoryImpl.Companion.getInstance(appContext)

    fun createAnalyticsRepository(context: Context): AnalyticsRepository {
        return AnalyticsRepository(context)
    }

    /**
     * The version name comes from ClientUtil's static helper, so no ClientUtil instance is needed.
     */
    fun getVersionName(context: Context): String = ClientUtil.versionName(context)

    /**
     * When the manifest provides a label resource, getString resolves it in the current locale. A
     * labelRes of 0 means there is no resource, so the fixed nonLocalizedLabel is used instead.
     */
    fun getAppLabel(appContext: Context) =
        appContext.applicationInfo.let { if (it.labelRes == 0) it.nonLocalizedLabel.toString() else appContext.getString(it.labelRes) }

    /**
     * Joins the version name and code with a plus sign; for example, a name of 1.0 and a code of 7
     * give "1.0+7".
     */
    fun getClientVersionInfo(context: Context) =
        "${ClientUtil.versionName(context)}+${ClientUtil.versionCode(context)}"

    /**
     * Takes no collaborators; each call returns a new AuthErrorRepository.
     */
    fun createAuthErrorRepository(): AuthErrorRepository = AuthErrorRepository()

    /**
     * Constructed fresh from the given context on every call, like the other context-only
     * repositories.
     */
    fun createRideProposalRepository(appContext: Context): RideProposalRepository =
        RideProposalRepository(appContext)
}
