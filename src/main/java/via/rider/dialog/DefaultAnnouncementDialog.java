/*
 * Builds an announcement dialog in code. onCreate sets the layout, fills in the title and body,
 * and adds one full-width button for each announcement button, in the announcement's order.
 * Tapping a button closes the dialog and then passes that button to the ClickListener.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import hamilton.rider.R;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;

/**
 * Shows an announcement's title, body and a button for each of its buttons. A tap on a button
 * closes the dialog and hands that button to the ClickListener.
 */
public class DefaultAnnouncementDialog extends AppCompatDialog
{
    public enum AnnouncementType
    {
        GENERAL
    }

    public interface ClickListener
    {
        /**
         * Called after the dialog has been dismissed, with the button the rider tapped.
         */
        void onButtonClicked(AnnouncementButton button);
    }

    private final Announcement announcement;
    private final ClickListener clickListener;

    public DefaultAnnouncementDialog(Activity activity, AnnouncementType announcementType,
        Announcement announcement, ClickListener clickListener)
    {
        super(activity);
        this.announcement = announcement;
        this.clickListener = clickListener;
    }

    public int getLayoutResId()
    {
        return R.layout.default_announcement_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view has to be set before findViewById can reach the title and body views.
        setContentView(getLayoutResId());
        ((TextView) findViewById(R.id.announcementTitle)).setText(announcement.getTitle());
        ((TextView) findViewById(R.id.announcementBody)).setText(announcement.getBody());

        LinearLayout buttons = findViewById(R.id.announcementButtons);
        // An announcement with no buttons gets no buttons in the dialog.
        for (AnnouncementButton announcementButton : announcement.getButtons())
        {
            Button button = new Button(getContext());
            button.setText(announcementButton.getLabel());
            button.setOnClickListener(view -> {
                // Dismissing first means the dialog is already closing when the listener acts, for
                // example when the listener opens another screen.
                dismiss();
                clickListener.onButtonClicked(announcementButton);
            });
            buttons.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
