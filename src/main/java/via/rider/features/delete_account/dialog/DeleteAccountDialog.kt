/*
 * Reuses the default announcement dialog for account deletion, passing every constructor argument
 * to the parent unchanged.
 */
package via.rider.features.delete_account.dialog

import android.app.Activity

import hamilton.rider.R

import via.rider.dialog.DefaultAnnouncementDialog
import via.rider.infra.entity.announcement.Announcement

class DeleteAccountDialog(
    activity: Activity,
    announcementType: DefaultAnnouncementDialog.AnnouncementType?,
    announcement: Announcement,
    clickListener: DefaultAnnouncementDialog.ClickListener,
) : DefaultAnnouncementDialog(activity, announcementType, announcement, clickListener) {

    /**
     * Points the dialog at the default announcement layout resource; change this to give the
     * deletion dialog its own layout.
     */
    override fun getLayoutResId(): Int = R.layout.default_announcement_dialog
}
