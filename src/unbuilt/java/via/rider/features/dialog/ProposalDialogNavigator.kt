/*
 * Turns proposal-flow failures and announcements into dialogs and drawer screens, and ties their
 * buttons back to the trip state machine. Error methods pick a message (the error's own text, or
 * the generic server error string when it is missing), build a dialog model and hand it to
 * DialogManager. Most dismiss callbacks then reset the trip to home or exit the proposal.
 * Announcement methods take the title, body and button labels from an Announcement and push a
 * screen through DrawerRouter. Methods share only the injected collaborators and the companion
 * tags, so they can be called in any order.
 */
package via.rider.features.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import hamilton.rider.R
import via.rider.ViaRiderApplication
import via.rider.features.common.drawer.DrawerRouter
import via.rider.features.dialog.models.DialogModel
import via.rider.features.dialog.models.ErrorDialogModel
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.proposal.model.dialogs.ProposalAccountInactiveDialogModel
import via.rider.features.proposal.model.dialogs.ProposalCancellationDialogModel
import via.rider.features.proposal.model.dialogs.ProposalExpiredDialogModel
import via.rider.features.timeslots.ui.ReselectTimeslotDrawerScreen
import via.rider.features.timeslots.ui.TimeslotAnnouncementDrawerScreen
import via.rider.features.timeslots.viewmodel.HomePrescheduleTimeslotsViewModel
import via.rider.frontend.error.AccountInactiveError
import via.rider.frontend.error.InvalidTimeError
import via.rider.frontend.error.UnsupportedAppVersion
import via.rider.infra.entity.announcement.Announcement
import via.rider.infra.entity.announcement.AnnouncementButtonAction
import via.rider.infra.frontend.error.APIError
import via.rider.infra.utils.ConnectivityUtils
import via.rider.repository.RideScheduleRepository
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.analytics.events.proposal.ProposalAnalyticsEvent
import via.rider.statemachine.events.proposal.preschedule.error.OnInvalidPrescheduleTimeEvent
import via.statemachine.Event

class ProposalDialogNavigator(
    private val drawerRouter: DrawerRouter,
    private val dialogManager: DialogManager,
    private val resources: Resources,
    private val tripStateMachine: TripStateMachine
) {
    /**
     * Shows either the offline dialog or the API error dialog, and both end in the same dismissal
     * action. Dismissal calls exitProposal with the inverse of the flag, so shouldForceResetToHome
     * = true passes false.
     */
    fun showProposalApiErrorDialog(apiError: APIError, shouldForceResetToHome: Boolean) {
        val onErrorDismissed = {
            tripStateMachine.exitProposal(!shouldForceResetToHome)
        }

        // Connectivity is read from the application instance, not a caller context; when offline,
        // the server's message is not shown at all.
        if (!ConnectivityUtils.isConnected(ViaRiderApplication.getInstance())) {
            showNoInternetConnectionDialog(onDismissed = onErrorDismissed)
        } else {
            // A null, empty or whitespace-only message falls back to the generic server error, so
            // "  " becomes the error_server string.
            val errorMessage =
                apiError.message?.takeIf { it.isNotBlank() }
                    ?: resources.getString(R.string.error_server)
            dialogManager.show(
                ErrorDialogModel(
                    FRAGMENT_PROPOSAL_ERROR_DIALOG,
                    false,
                    message = errorMessage,
                    confirmText = resources.getString(R.string.got_it),
                    onDialogConfirmed = ::defaultOnDialogConfirmed,
                    onDialogDismissed = onErrorDismissed
                )
            )
        }
    }

    /**
     * Each label comes from the first button with the matching action (DISMISS, SCHEDULE_RIDE); a
     * missing button, title or body becomes an empty string rather than null.
     */
    fun showOnDemandUnavailableAnnouncement(
        announcement: Announcement,
        homePrescheduleTimeslotsViewModel: HomePrescheduleTimeslotsViewModel,
    ) {
        drawerRouter.navigateTo(
            TimeslotAnnouncementDrawerScreen(
                announcementTitle = announcement.title ?: "",
                announcementMessage = announcement.body ?: "",
                dismissBtnText = announcement.buttons.firstOrNull { it.action == AnnouncementButtonAction.DISMISS }?.label ?: "",
                preScheduleBtnText = announcement.buttons.firstOrNull { it.action == AnnouncementButtonAction.SCHEDULE_RIDE }?.label ?: "",
                onScheduleButtonClicked = {
                    homePrescheduleTimeslotsViewModel.onUnavailableOnDemandAnnouncementScheduleRideClicked()
                },
                onDismissBtnClicked = {
                    homePrescheduleTimeslotsViewModel.onUnavailableOnDemandAnnouncementDismissBtnClicked()
                }
            )
        )
    }

    /**
     * Uses the same title, body and label lookup as the on-demand announcement, but this screen
     * gets no click callbacks from this class.
     */
    fun showReselectTimeslotAnnouncement(announcement: Announcement) {
        drawerRouter.navigateTo(
            ReselectTimeslotDrawerScreen(
                title = announcement.title ?: "",
                message = announcement.body ?: "",
                dismissBtnText = announcement.buttons.firstOrNull { it.action == AnnouncementButtonAction.DISMISS }?.label ?: "",
                preScheduleBtnText = announcement.buttons.firstOrNull { it.action == AnnouncementButtonAction.SCHEDULE_RIDE }?.label ?: ""
            )
        )
    }

    /**
     * Differs from the on-demand variant only in the second button: its label comes from the first
     * BOOK_NOW button, and its click goes to the preschedule-unavailable handler.
     */
    fun showPrescheduledUnavailableAnnouncement(
        announcement: Announcement,
        homePrescheduleTimeslotsViewModel: HomePrescheduleTimeslotsViewModel,
    ) {
        drawerRouter.navigateTo(
            TimeslotAnnouncementDrawerScreen(
                announcementTitle = announcement.title ?: "",
                announcementMessage = announcement.body ?: "",
                dismissBtnText = announcement.buttons.firstOrNull { it.action == AnnouncementButtonAction.DISMISS }?.label ?: "",
                preScheduleBtnText = announcement.buttons.firstOrNull { it.action == AnnouncementButtonAction.BOOK_NOW }?.label ?: "",
                onScheduleButtonClicked = {
                    homePrescheduleTimeslotsViewModel.onUnavailableOnPrescheduleAnnouncementBookNowClicked()
                },
                onDismissBtnClicked = {
                    homePrescheduleTimeslotsViewModel.onUnavailableOnPrescheduleAnnouncementDismissBtnClicked()
                }
            )
        )
    }

    /**
     * The model takes three callbacks in order: confirm, an empty one, and a last one. The last
     * reports a decline only if confirm never ran. Confirming and then closing calls only
     * onRebookExpiredProposalConfirmed, and closing without confirming calls only
     * onRebookExpiredProposalDeclined.
     */
    fun showProposalExpiredDialog(
        onRebookExpiredProposalConfirmed: () -> Unit,
        onRebookExpiredProposalDeclined: () -> Unit,
    ) {
        // Set once the rider confirms, so the later dismissal does not report a decline
        var isConfirmed = false
        dialogManager.show(
            ProposalExpiredDialogModel(
                resources,
                {
                    // The flag is set before the confirmed callback runs, so a dismissal caused by
                    // that callback still counts as confirmed.
                    isConfirmed = true
                    onRebookExpiredProposalConfirmed()
                },
                {
                },
                {
                    if (!isConfirmed) {
                        onRebookExpiredProposalDeclined()
                    }
                }
            )
        )
    }

    /**
     * Confirm opens the store listing for this app's own package name, and dismissal resets the
     * trip state machine to home.
     */
    fun showUnsupportedAppVersionErrorDialog(context: Context, error: UnsupportedAppVersion) {
        val errorMessage =
            error.message?.takeIf { it.isNotBlank() }
                ?: resources.getString(R.string.error_server)

        dialogManager.show(
            DialogModel(
                FRAGMENT_PROPOSAL_ERROR_DIALOG,
                false,
                message = errorMessage,
                confirmText = resources.getString(R.string.update),
                onDialogConfirmed = {
                    val appPackageName: String = context.packageName
                    try {
                        // The Play Store app handles the market scheme. If no app handles it,
                        // startActivity throws ActivityNotFoundException and the web store page
                        // for the same package opens instead.
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                "market://details?id=$appPackageName".toUri()
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                            )
                        )
                    }
                },
                onDialogDismissed = { tripStateMachine.resetToHome() }
            )
        )
    }

    /**
     * Confirm relaunches the app from its launcher entry point; if the package has no launch
     * intent, nothing starts. Dismissal resets the trip to home.
     */
    fun showAccountInactiveErrorDialog(context: Context, error: AccountInactiveError) {
        val errorMessage =
            error.message ?: resources.getString(R.string.error_server)
        dialogManager.show(
            ProposalAccountInactiveDialogModel(
                resources = resources,
                message = errorMessage,
                onDialogConfirmed = {
                    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                    if (intent != null) {
                        // NEW_TASK together with CLEAR_TASK discards the existing activity stack,
                        // so the launcher activity starts on a fresh task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    }
                },
                onDialogDismissed = { tripStateMachine.resetToHome() }
            )
        )
    }

    /**
     * Handles errors that have no dedicated dialog. A null message becomes the generic server
     * error, and dismissal always resets to home.
     */
    fun showGenericThrowableProposalError(throwable: Throwable) {
        val errorMessage =
            throwable.message ?: resources.getString(R.string.error_server)
        dialogManager.show(
            ErrorDialogModel(
                FRAGMENT_PROPOSAL_ERROR_DIALOG,
                false,
                message = errorMessage,
                confirmText = resources.getString(R.string.got_it),
                onDialogConfirmed = ::defaultOnDialogConfirmed,
                onDialogDismissed = { tripStateMachine.resetToHome() })
        )
    }

    /**
     * Shows only fixed strings, the app name as title and the payment nonce message; nothing from
     * the failure itself is displayed.
     */
    fun showProposalPaymentErrorDialog() {
        dialogManager.show(
            DialogModel(
                FRAGMENT_PROPOSAL_ERROR_DIALOG,
                false,
                title = resources.getString(R.string.app_name),
                message = resources.getString(R.string.gpay_error_booking_generate_nonce),
                confirmText = resources.getString(R.string.got_it),
                onDialogConfirmed = ::defaultOnDialogConfirmed,
                onDialogDismissed = { tripStateMachine.resetToHome() }
            )
        )
    }

    /**
     * Follows the same offline-or-error split as the API error path, but uses the accept-error tag
     * and always resets to home on dismissal. Here only a null message falls back, so blank text
     * is shown as is.
     */
    fun showAcceptPrescheduleProposalErrorDialog(throwable: Throwable) {
        val onErrorDismissed = {
            tripStateMachine.resetToHome()
        }
        if (!ConnectivityUtils.isConnected(ViaRiderApplication.getInstance())) {
            showNoInternetConnectionDialog(onErrorDismissed)
        } else {
            val errorMessage =
                throwable.message ?: resources.getString(R.string.error_server)
            dialogManager.show(
                DialogModel(
                    FRAGMENT_PROPOSAL_ACCEPT_ERROR_DIALOG,
                    false,
                    message = errorMessage,
                    confirmText = resources.getString(R.string.got_it),
                    onDialogConfirmed = ::defaultOnDialogConfirmed,
                    onDialogDismissed = onErrorDismissed
                )
            )
        }
    }

    /**
     * There is no connectivity check here. Dismissal dispatches OnInvalidPrescheduleTimeEvent with
     * the InvalidTimeError as payload, so the state machine handles the invalid time instead of
     * resetting to home.
     */
    fun showAcceptPrescheduleProposalInvalidTimeErrorDialog(throwable: InvalidTimeError) {
        val errorMessage =
            throwable.message ?: resources.getString(R.string.error_server)
        val onDialogDismissed = {
            tripStateMachine.dispatch(
                Event.Builder(OnInvalidPrescheduleTimeEvent::class.java)
                    .setPayload(throwable)
            )
        }
        dialogManager.show(
            DialogModel(
                FRAGMENT_PROPOSAL_ACCEPT_ERROR_DIALOG,
                false,
                message = errorMessage,
                confirmText = resources.getString(R.string.got_it),
                onDialogConfirmed = ::defaultOnDialogConfirmed,
                onDialogDismissed = onDialogDismissed
            )
        )
    }

    fun showCancelProposalDialog() {
        // The analytics event is sent when the dialog appears, before the rider chooses, so it
        // fires even if the rider backs out.
        ProposalAnalyticsEvent().send()
        // Only a confirm action is supplied. Pending proposal requests are cancelled first, then
        // the schedule may be cleared, and the state machine is told last.
        dialogManager.show(
            ProposalCancellationDialogModel(resources, onConfirm = {
                RepositoriesContainer.getInstance().proposalsRepository.cancelAllProposalRelatedRequests()

                if (!ExtraPassengersModule.getInstance().isExtraPassengerFlowActive()) {
                    // The ride schedule is kept while the extra-passenger flow is active and
                    // cleared otherwise.
                    RideScheduleRepository.getInstance().clear()
                }

                tripStateMachine.onProposalCancelled()
            })
        )
    }

    /**
     * Both connectivity-checked error paths use this dialog and pass their own dismissal action
     * through, so offline and online errors end the same way.
     */
    private fun showNoInternetConnectionDialog(onDismissed: () -> Unit) {
        dialogManager.show(
            DialogModel(
                FRAGMENT_NO_INTERNET_CONNECTION,
                false,
                message = resources.getString(R.string.no_connection_error),
                confirmText = resources.getString(R.string.got_it),
                onDialogConfirmed = ::defaultOnDialogConfirmed,
                onDialogDismissed = onDismissed
            )
        )
    }

    /**
     * These tags are passed as each dialog model's first argument. Several proposal error dialogs
     * share the proposal_error tag, while accept errors and the offline dialog each have their
     * own.
     */
    companion object {
        private const val FRAGMENT_PROPOSAL_ERROR_DIALOG = "proposal_error"
        private const val FRAGMENT_PROPOSAL_ACCEPT_ERROR_DIALOG =
            "proposal_accept_error_dialog"
        private const val FRAGMENT_NO_INTERNET_CONNECTION =
            "no_internet_connection_dialog"
    }
}
