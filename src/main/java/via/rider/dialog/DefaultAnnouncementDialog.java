package via.rider.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import hamilton.rider.R;
import via.rider.infra.entity.announcement.Announcement;

// SKELETON
public class DefaultAnnouncementDialog extends AppCompatDialog
{
    public enum AnnouncementType
    {
        GENERAL
    }

    public interface ClickListener
    {
    }

    public DefaultAnnouncementDialog(Activity activity, AnnouncementType announcementType,
        Announcement announcement, ClickListener clickListener)
    {
        super(activity);
    }

    public int getLayoutResId()
    {
        return R.layout.default_announcement_dialog;
    }
}
