/*
 * Checks under Robolectric that the delete-account dialog fills its title, body and button row
 * from an Announcement, keeping the list order, and that tapping a button passes that same button
 * to the callback and closes the dialog.
 */
package via.rider.features.delete_account.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hamilton.rider.R;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountDialogTest
{
    @Test
    public void showsTheAnnouncementAndReportsTheTappedButton()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnnouncementButton keep = new AnnouncementButton("Keep my account", AnnouncementButtonAction.DISMISS);
        // This button has a null action, so the test also shows that a button without an action
        // still reaches the callback and still dismisses the dialog.
        AnnouncementButton delete = new AnnouncementButton("Delete", null);
        List<AnnouncementButton> tapped = new ArrayList<>();
        // The second argument, the announcement type, is null here, and the dialog must still
        // build and show without it; the callback just collects every button it is handed.
        DeleteAccountDialog dialog = new DeleteAccountDialog(activity, null,
            new Announcement("Delete account?", "Your rides and tickets will be gone.", Arrays.asList(keep, delete)),
            tapped::add);
        dialog.show();

        assertEquals("Delete account?", ((TextView) dialog.findViewById(R.id.announcementTitle)).getText().toString());
        assertEquals("Your rides and tickets will be gone.",
            ((TextView) dialog.findViewById(R.id.announcementBody)).getText().toString());
        // Each announcement button becomes a child of this LinearLayout in list order, so child 0
        // is "Keep my account" and child 1 is "Delete".
        LinearLayout buttons = dialog.findViewById(R.id.announcementButtons);
        assertEquals("Keep my account", ((Button) buttons.getChildAt(0)).getText().toString());
        assertEquals("Delete", ((Button) buttons.getChildAt(1)).getText().toString());

        buttons.getChildAt(1).performClick();

        // Comparing with a one-element list proves the click gave exactly one callback, with the
        // delete button, and none for the keep button.
        assertEquals(Arrays.asList(delete), tapped);
        assertFalse(dialog.isShowing());
    }
}
