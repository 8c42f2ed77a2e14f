/*
 * Builds and posts a live trip-status notification with custom collapsed and expanded RemoteViews,
 * and records an analytics impression for each new visual id and status pair.
 * `showTripNotification` is the entry point. It picks one of four driver/vehicle display states
 * from the model, binds that state into both layouts, configures the shared builder and posts
 * under a fixed id. It then logs the impression and, for driver states, loads a photo into the
 * expanded view asynchronously. Construction creates the notification channel, and `tripState`
 * carries dedupe state between calls on the same instance.
 */
package via.rider.features.live_activity.view_controller

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import hamilton.rider.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import via.rider.ViaRiderApplication
import via.rider.activities.MapActivityKt
import via.rider.analytics.Analytics
import via.rider.features.live_activity.analytics.LiveActivityImpression
import via.rider.features.live_activity.data.TripPushNotificationRideStatus
import via.rider.features.live_activity.data.TripRideState
import via.rider.features.live_activity.ui.TripDetailsNotificationUIModel
import via.rider.util.AppStrings
import via.rider.util.ThemeUtils

/**
 * Every call reuses the injected builder and `notificationId`, so each post replaces the previous
 * notification rather than adding a new one.
 */
class TripDetailsRemoteViewController(
    private val context: Context,
    private val packageName: String,
    private val notificationManager: NotificationManager,
    private val notificationId: Int,
    private val notificationBuilder: NotificationCompat.Builder,
) {
    /**
     * Holds the visual id and every status already logged for it; it is reset to null whenever a
     * model lacks a visual id or a status.
     */
    private var tripState: TripRideState? = null

    /**
     * Shows only the QR box and hides both driver boxes. The vehicle number text falls back to the
     * plate number when `visualId` is null. The plate chip is styled and filled only when a plate
     * exists; otherwise it keeps whatever the layout defines.
     */
    private fun bindQrState(
        customLayout: RemoteViews,
        isDarkTheme: Boolean,
        tripNotificationUIModel: TripDetailsNotificationUIModel
    ) {
        customLayout.setViewVisibility(R.id.qrInfoBox, View.VISIBLE)
        customLayout.setViewVisibility(R.id.driverInfoBoxFull, View.GONE)
        customLayout.setViewVisibility(R.id.driverInfoBoxPartial, View.GONE)
        customLayout.setTextViewText(
            R.id.visualId, context.getString(
                R.string.push_notification_vehicle_no,
                tripNotificationUIModel.visualId ?: tripNotificationUIModel.driverDetailsUiModel?.plateNumber
            )
        )
        customLayout.setTextColor(R.id.visualId, getTextColor(isDarkTheme))
        if (tripNotificationUIModel.driverDetailsUiModel?.plateNumber != null) {
            customLayout.setInt(
                R.id.licensePlateQr,
                "setBackgroundResource",
                getPlateBackgroundRes(isDarkTheme)
            )
            customLayout.setTextViewText(
                R.id.licensePlateQr,
                tripNotificationUIModel.driverDetailsUiModel.plateNumber
            )
            customLayout.setTextColor(R.id.licensePlateQr, getTextColor(isDarkTheme))
        }
        customLayout.setInt(R.id.qrInfoBox, "setBackgroundResource", getInfoBoxBackgroundRes(isDarkTheme))
    }

    /**
     * Example: state (A, {WAIT_FOR_RIDE}) plus model (A, DRIVER_IS_HERE) grows to (A,
     * {WAIT_FOR_RIDE, DRIVER_IS_HERE}). A later model (B, WAIT_FOR_RIDE) replaces it with (B,
     * {WAIT_FOR_RIDE}). A model with a null status clears it, so the next impression is logged
     * again.
     */
    private fun updateTripState(uiModel: TripDetailsNotificationUIModel) {
        val visualId = uiModel.visualId
        val status = uiModel.pushNotificationRideStatus

        if (tripState?.visualId == visualId && status != null) {
            tripState?.statuses?.add(status)
        } else if (visualId != null && status != null) {
            tripState = TripRideState(visualId, mutableSetOf(status))
        } else {
            tripState = null
        }
    }

    /**
     * Creates the channel only when none exists with this id, so an existing channel is left
     * untouched. The single zero in the vibration pattern and public lock-screen visibility apply
     * only at creation.
     */
    private fun ensureNotificationChannel() {
        val channelId = LIVE_ACTIVITY_CHANNEL_ID
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, this.getChannelName(), importance)
            channel.description = getChannelDescription()
            channel.vibrationPattern = longArrayOf(0L)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun getChannelDescription(): String {
        return ViaRiderApplication.getInstance().getString(
            R.string.background_notification_description
        )
    }

    /**
     * If the resource string resolves to empty, the name is looked up again through `AppStrings`.
     */
    private fun getChannelName(): String {
        val appContext = ViaRiderApplication.getInstance()
        return appContext.getString(
            R.string.background_notification_name
        ).takeIf { it.isNotEmpty() } ?: AppStrings.getString(appContext, R.string.background_notification_name)
    }

    /**
     * Runs on construction, so the channel exists before any notification is posted to it.
     */
    init {
        ensureNotificationChannel()
    }

    /**
     * The only states whose layouts contain a driver image view; `showTripNotification` starts an
     * image load only for these.
     */
    private val imageStates = listOf(
        DriverAndVanState.DriverFullState,
        DriverAndVanState.DriverPartialState,
    )

    /**
     * Resolves through the given context, so the colour follows that context's configuration.
     */
    private fun resolveColor(@ColorRes resourceId: Int): Int {
        return context.getColor(resourceId)
    }

    /**
     * Any status other than WAIT_FOR_RIDE or DRIVER_IS_HERE hides the box entirely, and `showQr`
     * takes precedence over driver details. A driver name without a car model gives the partial
     * state. Every other case, including null details or a null name, gives the full state.
     */
    private fun resolveDriverAndVanState(
        tripNotificationUIModel: TripDetailsNotificationUIModel
    ): DriverAndVanState {
        val status = tripNotificationUIModel.pushNotificationRideStatus

        if (status != TripPushNotificationRideStatus.WAIT_FOR_RIDE &&
            status != TripPushNotificationRideStatus.DRIVER_IS_HERE
        ) {
            return DriverAndVanState.HiddenState
        }

        if (tripNotificationUIModel.showQr) {
            return DriverAndVanState.QrState
        }

        val driverDetails = tripNotificationUIModel.driverDetailsUiModel

        return when {
            driverDetails?.driverName != null && driverDetails.carModel == null ->
                DriverAndVanState.DriverPartialState

            driverDetails?.driverName != null && driverDetails.carModel != null ->
                DriverAndVanState.DriverFullState

            else -> DriverAndVanState.DriverFullState
        }
    }

    /**
     * A colour resource, not a drawable; it is applied to the collapsed root through
     * `setBackgroundResource`.
     */
    @ColorRes
    private fun getBackgroundRes(isDarkTheme: Boolean): Int {
        return if (isDarkTheme) {
            R.color.dark_notification_background
        } else {
            R.color.light_notification_background
        }
    }

    /**
     * Drawable for the full driver box and the QR box.
     */
    @DrawableRes
    private fun getInfoBoxBackgroundRes(isDarkTheme: Boolean): Int {
        return if (isDarkTheme) {
            R.drawable.dark_notification_driver_info_background
        } else {
            R.drawable.light_notification_driver_info_background
        }
    }

    @DrawableRes
    private fun getPartialInfoBoxBackgroundRes(isDarkTheme: Boolean): Int {
        return if (isDarkTheme) {
            R.drawable.dark_notification_driver_info_background
        } else {
            R.drawable.light_notification_driver_info_background
        }
    }

    /**
     * Drawable for the licence-plate chip in all three boxes.
     */
    @DrawableRes
    private fun getPlateBackgroundRes(isDarkTheme: Boolean): Int {
        return if (isDarkTheme) {
            R.drawable.dark_notification_driver_info_plate_background
        } else {
            R.drawable.light_notification_driver_info_plate_background
        }
    }

    /**
     * Secondary text colour used for the subtitle, ETA and van info.
     */
    @ColorInt
    private fun getInfoTextColor(isDarkTheme: Boolean): Int {
        return resolveColor(
            if (isDarkTheme) R.color.dark_notification_info_color
            else R.color.light_notification_info_color
        )
    }

    /**
     * Primary text colour used for the title, driver names, plates and the vehicle number.
     */
    @ColorInt
    private fun getTextColor(isDarkTheme: Boolean): Int {
        return resolveColor(
            if (isDarkTheme) R.color.dark_notification_text_color
            else R.color.light_notification_text_color
        )
    }

    /**
     * A new RemoteViews is created per call, so no queued actions carry over from an earlier trip
     * update.
     */
    private fun createCollapsedViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.trip_details_notification_layout_collapsed)
    }

    private fun createExpandedViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.trip_details_notification_layout_expanded)
    }

    /**
     * True only when the visual id matches and this exact status was already recorded. With no
     * state and a null visual id, the `contains` check yields false.
     */
    private fun isAlreadyShown(data: TripDetailsNotificationUIModel): Boolean {
        val state = tripState
        return state?.visualId == data.visualId &&
                state?.statuses?.contains(data.pushNotificationRideStatus) == true
    }

    /**
     * Maps the state to its image view id; any other state leaves the id null and nothing loads.
     * The load starts on the main dispatcher only when POST_NOTIFICATIONS is granted.
     * `NotificationTarget` writes the bitmap into the given layout and re-notifies with
     * `notificationId`, so the image appears in a later update of the same notification. The
     * placeholder and error images are the same drawable.
     */
    private fun loadDriverImage(
        customLayout: RemoteViews,
        driverImageUri: Uri,
        notification: Notification,
        driverAndVanState: DriverAndVanState
    ) {
        val imageViewId: Int? = when (driverAndVanState) {
            is DriverAndVanState.DriverFullState -> R.id.driverImage
            is DriverAndVanState.DriverPartialState -> R.id.driverImagePartial
            else -> null
        }
        imageViewId?.let {
            CoroutineScope(Dispatchers.Main).launch {
                if (
                    ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    Glide.with(context)
                        .asBitmap()
                        .load(driverImageUri)
                        .placeholder(R.drawable.ic_driver_plex)
                        .error(R.drawable.ic_driver_plex)
                        .c()
                        .into(
                            NotificationTarget(
                                context, it, customLayout,
                                notification, notificationId
                            )
                        )
                }
            }
        }
    }

    /**
     * Skips duplicates, then records the pair before tracking so the same visual id and status are
     * sent once per instance. The summary joins the non-null title, ETA and text with spaces; for
     * example, title "Arriving", eta null and text "Van 12" give "Arriving Van 12".
     */
    private fun logImpression(data: TripDetailsNotificationUIModel) {
        if (isAlreadyShown(data)) return

        updateTripState(data)

        Analytics.track(
            LiveActivityImpression(
                data.riderId,
                data.visualId,
                data.pushNotificationRideStatus,
                data.driverDetailsUiModel?.driverName,
                data.etaTs,
                listOfNotNull(data.title, data.eta, data.text)
                    .joinToString(" ")
            )
        )
    }

    /**
     * With an ETA, the dot is shown and the ETA text is set; the ETA view keeps the layout's own
     * visibility, since each layout is new. Without one, both views become INVISIBLE rather than
     * GONE, so they still take up their space.
     */
    private fun bindHeader(
        customLayout: RemoteViews,
        tripNotificationUIModel: TripDetailsNotificationUIModel,
        isDarkTheme: Boolean
    ) {
        customLayout.setTextViewText(R.id.title, tripNotificationUIModel.title)
        customLayout.setTextColor(R.id.title, this.getTextColor(isDarkTheme))
        customLayout.setTextViewText(R.id.subtitle, tripNotificationUIModel.text)
        customLayout.setTextColor(R.id.subtitle, this.getInfoTextColor(isDarkTheme))

        if (tripNotificationUIModel.eta != null) {
            customLayout.setViewVisibility(R.id.separatingDot, View.VISIBLE)
            customLayout.setTextViewText(R.id.eta, tripNotificationUIModel.eta)
            customLayout.setTextColor(R.id.eta, this.getInfoTextColor(isDarkTheme))
        } else {
            customLayout.setViewVisibility(R.id.separatingDot, View.INVISIBLE)
            customLayout.setViewVisibility(R.id.eta, View.INVISIBLE)
        }
    }

    /**
     * Applied identically to the collapsed and expanded layouts, so both show the same header and
     * the same box.
     */
    private fun bindContent(
        customLayout: RemoteViews,
        isDarkTheme: Boolean,
        data: TripDetailsNotificationUIModel,
        driverAndVanState: DriverAndVanState
    ) {
        this.bindHeader(customLayout, data, isDarkTheme)
        this.bindDriverAndVanState(customLayout, data, isDarkTheme, driverAndVanState)
    }

    /**
     * Exactly one box is visible for the QR, partial and full states; the hidden state makes all
     * three GONE.
     */
    private fun bindDriverAndVanState(
        customLayout: RemoteViews,
        tripNotificationUIModel: TripDetailsNotificationUIModel,
        isDarkTheme: Boolean,
        driverAndVanState: DriverAndVanState
    ) {
        when (driverAndVanState) {
            DriverAndVanState.QrState -> {
                this.bindQrState(customLayout, isDarkTheme, tripNotificationUIModel)
            }
            DriverAndVanState.DriverPartialState -> {
                this.bindPartialDriverInfo(customLayout, isDarkTheme, tripNotificationUIModel)
            }
            DriverAndVanState.DriverFullState -> {
                this.bindDriverInfo(customLayout, isDarkTheme, tripNotificationUIModel)
            }
            DriverAndVanState.HiddenState -> {
                customLayout.setViewVisibility(R.id.driverInfoBoxFull, View.GONE)
                customLayout.setViewVisibility(R.id.qrInfoBox, View.GONE)
                customLayout.setViewVisibility(R.id.driverInfoBoxPartial, View.GONE)
            }
        }
    }

    /**
     * Shows only the full box. The car model is set even when null, which leaves the van line
     * empty. The plate chip is bound only when a plate exists.
     */
    private fun bindDriverInfo(
        customLayout: RemoteViews,
        isDarkTheme: Boolean,
        tripNotificationUIModel: TripDetailsNotificationUIModel
    ) {
        customLayout.setViewVisibility(R.id.driverInfoBoxFull, View.VISIBLE)
        customLayout.setViewVisibility(R.id.qrInfoBox, View.GONE)
        customLayout.setViewVisibility(R.id.driverInfoBoxPartial, View.GONE)
        customLayout.setTextViewText(
            R.id.driverName,
            tripNotificationUIModel.driverDetailsUiModel?.driverName
        )
        customLayout.setTextColor(R.id.driverName, getTextColor(isDarkTheme))
        customLayout.setTextViewText(
            R.id.vanInfo,
            tripNotificationUIModel.driverDetailsUiModel?.carModel
        )
        if (tripNotificationUIModel.driverDetailsUiModel?.plateNumber != null) {
            customLayout.setInt(
                R.id.licensePlateFull,
                "setBackgroundResource",
                getPlateBackgroundRes(isDarkTheme)
            )
            customLayout.setTextViewText(
                R.id.licensePlateFull,
                tripNotificationUIModel.driverDetailsUiModel.plateNumber
            )
            customLayout.setTextColor(R.id.licensePlateFull, getTextColor(isDarkTheme))
        }
        customLayout.setTextColor(R.id.vanInfo, getInfoTextColor(isDarkTheme))
        customLayout.setInt(
            R.id.driverInfoBoxFull,
            "setBackgroundResource",
            getInfoBoxBackgroundRes(isDarkTheme)
        )
    }

    /**
     * Shows only the partial box, which has a driver name and an optional plate but no van line.
     * The box background is applied twice, and the later call wins.
     */
    private fun bindPartialDriverInfo(
        customLayout: RemoteViews,
        isDarkTheme: Boolean,
        tripNotificationUIModel: TripDetailsNotificationUIModel
    ) {
        customLayout.setViewVisibility(R.id.driverInfoBoxPartial, View.VISIBLE)
        customLayout.setViewVisibility(R.id.driverInfoBoxFull, View.GONE)
        customLayout.setViewVisibility(R.id.qrInfoBox, View.GONE)
        customLayout.setInt(
            R.id.driverInfoBoxPartial,
            "setBackgroundResource",
            getPartialInfoBoxBackgroundRes(isDarkTheme)
        )
        customLayout.setTextViewText(
            R.id.driverNamePartial,
            tripNotificationUIModel.driverDetailsUiModel?.driverName
        )
        customLayout.setTextColor(R.id.driverNamePartial, getTextColor(isDarkTheme))
        if (tripNotificationUIModel.driverDetailsUiModel?.plateNumber != null) {
            customLayout.setInt(
                R.id.licensePlatePartial,
                "setBackgroundResource",
                getPlateBackgroundRes(isDarkTheme)
            )
            customLayout.setTextViewText(
                R.id.licensePlatePartial,
                tripNotificationUIModel.driverDetailsUiModel.plateNumber
            )
            customLayout.setTextColor(R.id.licensePlatePartial, getTextColor(isDarkTheme))
        }
        customLayout.setInt(R.id.driverInfoBoxPartial, "setBackgroundResource", getInfoBoxBackgroundRes(isDarkTheme))
    }

    /**
     * Order: build both layouts, resolve one state, bind both layouts, configure and build, post,
     * log, then start the optional image load.
     */
    fun showTripNotification(data: TripDetailsNotificationUIModel) {
        val customLayout = this.createCollapsedViews()
        val customLayoutExpanded = this.createExpandedViews()

        // One theme decision drives every colour and drawable below, so both layouts match.
        val isDarkTheme = ThemeUtils.isDarkTheme(context)

        // The collapsed layout background is only set up to Android 12 (API 31)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            customLayout.setInt(
                R.id.approvedNotificationLayout,
                "setBackgroundResource",
                this.getBackgroundRes(isDarkTheme)
            )
        }

        // Resolved once and passed to binding and image loading, so the layout and the image view
        // chosen for the photo cannot disagree.
        val driverAndVanState = this.resolveDriverAndVanState(data)

        this.bindContent(customLayout, isDarkTheme, data, driverAndVanState)
        this.bindContent(customLayoutExpanded, isDarkTheme, data, driverAndVanState)

        // The setters mutate the shared builder, so these values stay on it for later builds. This
        // built instance is the one handed to the image target.
        val notification = this.notificationBuilder
            .setContentTitle(data.title)
            .setContentText(data.text)
            .setCustomContentView(customLayout)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomBigContentView(customLayoutExpanded)
            .setContentIntent(this.createContentIntent(context, data))
            .build()

        // Builds again from the builder just configured and posts under the fixed id, replacing
        // any earlier trip notification.
        this.postNotification()
        // Logged after posting, so an impression is recorded only once the notification has been
        // sent to the manager.
        this.logImpression(data)

        // Only the full and partial states with a non-null image string load a photo, and only
        // into the expanded layout.
        if (imageStates.contains(driverAndVanState)
            && data.driverDetailsUiModel?.driverImage != null
        ) {
            val driverImageUri: Uri = data.driverDetailsUiModel.driverImage.let { Uri.parse(it) }
            this.loadDriverImage(customLayoutExpanded, driverImageUri, notification, driverAndVanState)
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing map activity forward instead of stacking a new
     * one. The request code is always 1 with FLAG_UPDATE_CURRENT, so one PendingIntent is reused
     * and its extras are replaced by the latest model. FLAG_IMMUTABLE stops the receiver from
     * changing the intent.
     */
    fun createContentIntent(
        context: Context,
        tripNotificationUIModel: TripDetailsNotificationUIModel
    ): PendingIntent {
        val intent = Intent(context, MapActivityKt::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            action = Intent.ACTION_ATTACH_DATA
            putExtra("source", "live_activity")
            putExtra("push_ui_model", tripNotificationUIModel)
        }
        return PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Posts whatever the builder currently holds; called directly, it reposts the last configured
     * content.
     */
    fun postNotification() {
        val notification = this.notificationBuilder.build()
        this.notificationManager.notify(this.notificationId, notification)
    }

    companion object {
        /**
         * The channel's user-visible settings are tied to this id, so changing it creates a
         * separate channel.
         */
        private const val LIVE_ACTIVITY_CHANNEL_ID = "live_activity_channel_id"
    }
}
