/*
 * Drives the special-settings screen against the in-process rider server. The screen loads the
 * rider's settings into a list, sends each toggle or option change to the server, submits the
 * overall choice and reports every outcome in a dialog. The shared controller lets tests pause and
 * resume the screen, and settle waits for each round trip before rows or dialogs are read.
 */
package via.rider.activities.concessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static via.rider.testing.RiderTesting.server;
import static via.rider.testing.RiderTesting.signIn;
import static via.rider.testing.RiderTesting.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import hamilton.rider.R;
import riderserver.RiderServer;
import via.rider.activities.LegalAgreementsWebViewActivity;
import via.rider.frontend.entity.rider.WavInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ConcessionsActivityTest
{
    private ActivityController<ConcessionsActivity> controller;

    @Test
    public void riderTurnsOnASettingPicksAnOptionAndSaves()
    {
        RiderServer server = server();
        signIn(1001, "token-dana-1001", 7);
        open(intent("Accessibility"));

        assertEquals("Accessibility", text(R.id.toolbar_title));
        assertEquals("Tell us what helps you ride with us", text(R.id.tvTitle));
        // Row 1 arrives from the server already switched on.
        assertEquals("Service animal", ((TextView) row(1).findViewById(R.id.concessionName)).getText().toString());
        assertTrue(((CompoundButton) row(1).findViewById(R.id.concessionSwitch)).isChecked());
        // Picking an option and then switching its row on are each saved, and the server stores
        // the setting as enabled with the chosen option.
        withText(0, "Power wheelchair").performClick();
        settle();
        assertTrue(((CompoundButton) withText(0, "Power wheelchair")).isChecked());
        row(0).findViewById(R.id.concessionSwitch).performClick();
        settle();
        assertEquals("Wheelchair user is now on for your rides.", dialogMessage());
        JsonObject wheelchair = settings(server, 0).get(0).getAsJsonObject();
        assertTrue(wheelchair.get("enabled").getAsBoolean());
        assertEquals("Power wheelchair",
            wheelchair.getAsJsonArray("fields").get(0).getAsJsonObject().get("selectedOption").getAsString());

        // The submit controls sit in the row after the settings, here at position 3 after three
        // settings.
        row(3).findViewById(R.id.submitConcessions).performClick();
        settle();
        assertEquals("Thanks, Dana. Special settings are on for your rides; we will send a wheelchair-accessible "
            + "vehicle.", dialogMessage());
        assertTrue(rider(server, 0).get("specialSettingsEnabled").getAsBoolean());
    }

    @Test
    public void missingExtrasFallBackAndFailedLoadShowsErrorWithEmptyList()
    {
        server();
        // A token the server rejects makes loading fail: the error dialog appears and the list
        // stays empty, and an empty title extra falls back to the default title.
        signIn(1001, "wrong-token", 7);
        open(intent(""));
        assertEquals("Special settings", text(R.id.toolbar_title));
        assertEquals("We couldn't find your account. Please sign in again.", dialogMessage());
        assertEquals(0, list().getAdapter().getItemCount());

        signIn(1002, "token-omar-1002", 7);
        // Null extras also fall back to the default title and subtitle; this rider's list holds
        // one setting plus the submit row.
        open(ConcessionsActivity.createIntent(Robolectric.buildActivity(LegalAgreementsWebViewActivity.class).get(),
            null, null, null));
        assertEquals("Special settings", text(R.id.toolbar_title));
        assertEquals("Choose what you need on your rides", text(R.id.tvTitle));
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void rejectedUpdatesKeepTheLastKnownSettingsAndResumeReloads()
    {
        RiderServer server = server();
        signIn(1001, "token-dana-1001", 7);
        open(intent("Accessibility"));
        // Edits the server's copy after the screen has loaded, removing one option from the first
        // setting's field and also the third setting, so the screen now offers choices the server
        // rejects.
        JsonArray settings = settings(server, 0);
        settings.get(0).getAsJsonObject().getAsJsonArray("fields").get(0).getAsJsonObject()
            .getAsJsonArray("options").remove(2);
        settings.remove(2);

        withText(0, "Mobility scooter").performClick();
        settle();
        assertEquals("\"Mobility scooter\" is not an option for Wheelchair user.", dialogMessage());
        // A rejected change is reported, and the row goes back to its last known state.
        assertFalse(((CompoundButton) withText(0, "Mobility scooter")).isChecked());
        row(2).findViewById(R.id.concessionSwitch).performClick();
        settle();
        assertEquals("This setting is no longer available.", dialogMessage());
        assertFalse(((CompoundButton) row(2).findViewById(R.id.concessionSwitch)).isChecked());
        // The list keeps all four rows until a reload, and pausing then resuming reloads it
        // without the removed setting.
        assertEquals(4, list().getAdapter().getItemCount());

        controller.pause().resume();
        settle();
        assertEquals(3, list().getAdapter().getItemCount());
    }

    @Test
    public void submitNeedsASettingOnToEnableAndKeepsTheRidersChoice()
    {
        RiderServer server = server();
        signIn(1002, "token-omar-1002", 7);
        open(ConcessionsActivity.createIntent(Robolectric.buildActivity(LegalAgreementsWebViewActivity.class).get(),
            null, "menu", "Accessibility"));
        CompoundButton choice = row(1).findViewById(R.id.specialSettingsSwitch);
        assertFalse(choice.isChecked());
        choice.performClick();
        // Submitting with the switch on but no setting enabled is rejected, and nothing is stored
        // on the rider.
        row(1).findViewById(R.id.submitConcessions).performClick();
        settle();
        assertEquals("Turn on at least one setting to use special settings.", dialogMessage());
        assertFalse(rider(server, 1).has("specialSettingsEnabled"));

        // The rejected submit leaves the switch on, as the rider set it.
        choice = row(1).findViewById(R.id.specialSettingsSwitch);
        assertTrue(choice.isChecked());
        choice.performClick();
        row(1).findViewById(R.id.submitConcessions).performClick();
        settle();
        assertEquals("Thanks, Omar. Special settings are off for your rides.", dialogMessage());
        assertFalse(rider(server, 1).get("specialSettingsEnabled").getAsBoolean());
    }

    /**
     * An activity that is built but never set up serves only as the Context for the launch intent.
     */
    private static Intent intent(String title)
    {
        return ConcessionsActivity.createIntent(Robolectric.buildActivity(LegalAgreementsWebViewActivity.class).get(),
            new WavInfo(true), "menu", title);
    }

    private void open(Intent intent)
    {
        // Keeps the controller so that later steps can read the current screen or pause and resume
        // it.
        controller = Robolectric.buildActivity(ConcessionsActivity.class, intent).setup();
        settle();
    }

    /** Waits until the screen's progress hides (the server's answers have arrived). */
    private void settle()
    {
        waitUntil(() -> controller.get().findViewById(R.id.progress_layout).getVisibility() == View.GONE);
    }

    private String text(int id)
    {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private RecyclerView list()
    {
        return controller.get().findViewById(R.id.concessionsRecyclerView);
    }

    private View row(int position)
    {
        RecyclerView list = list();
        // Measuring and laying the list out at a fixed size makes it bind view holders;
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View withText(int position, String text)
    {
        ArrayList<View> found = new ArrayList<>();
        // Returns the first view in that row whose text contains the given string, such as an
        // option button.
        row(position).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static String dialogMessage()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing the dialog after reading it clears the screen for the next step.
        dialog.dismiss();
        return message;
    }

    private static JsonObject rider(RiderServer server, int index)
    {
        return server.state().getAsJsonArray("riders").get(index).getAsJsonObject();
    }

    private static JsonArray settings(RiderServer server, int index)
    {
        // The settings array lives under the rider's concessions object in the server state.
        return rider(server, index).getAsJsonObject("concessions").getAsJsonArray("settings");
    }
}
