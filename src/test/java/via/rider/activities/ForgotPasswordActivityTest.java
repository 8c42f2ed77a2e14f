/*
 * Exercises the forgot-password screen against an in-process rider server, which each test gets
 * fresh in openScreen. The tests type into the phone field and check the Send button, the dialogs
 * and the SMS the server recorded. Requests finish asynchronously, so dialogAfter waits for a new
 * dialog and confirm drains the main looper before the next check.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hamilton.rider.R;
import riderserver.RiderServer;
import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.testing.RiderTesting;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest
{
    private RiderServer server;
    private ForgotPasswordActivity activity;
    private View send;
    private PlexInputFieldView input;
    private EditText field;

    @Before
    public void openScreen()
    {
        server = RiderTesting.server();
        activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)).setup().get();
        send = activity.findViewById(R.id.toolbar_button);
        input = activity.findViewById(R.id.phoneNumberInputFieldView);
        // The EditText is the first child of the input view, and typing goes into it, while
        // input.getText() returns only the digits.
        field = (EditText) input.getChildAt(0);
    }

    @Test
    public void sendsResetCodeToTheRidersPhone()
    {
        // Send stays disabled until a digit is typed, and its content description switches between
        // the enabled and disabled strings.
        assertFalse(send.isEnabled());
        assertEquals("+1", text(activity.findViewById(R.id.countryCodePickerView)));
        assertTrue(field.hasFocus());
        assertEquals("Phone number", field.getHint().toString());
        type("2");
        assertTrue(send.isEnabled());
        assertEquals(activity.getString(R.string.talkback_forgot_pwd_send_btn_enabled), send.getContentDescription());
        field.setText("");
        assertFalse(send.isEnabled());
        assertEquals(activity.getString(R.string.talkback_forgot_pwd_send_btn_disabled), send.getContentDescription());

        type("2125550143");
        assertEquals("(212) 555-0143", field.getText().toString());
        assertEquals("2125550143", input.getText());
        AlertDialog dialog = dialogAfter(send::performClick);

        // The confirmation shows the number in a readable international form. The server holds one
        // SMS, addressed in E.164 and carrying the locale that the screen sends with its requests.
        assertEquals("We sent a reset code to +1 212-555-0143", text(dialog.findViewById(android.R.id.message)));
        JsonArray sms = sentSms(0);
        assertEquals(1, sms.size());
        assertEquals("+12125550143", sms.get(0).getAsJsonObject().get("to").getAsString());
        assertEquals(activity.getRequestLocale(), sms.get(0).getAsJsonObject().get("locale").getAsString());
        // The screen finishes only after OK, with RESULT_OK and an extra flagging that the SMS
        // went out.
        confirm(dialog);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent()
            .getBooleanExtra("via.rider.ForgotPasswordActivity.EXTRA_SMS_SENT", false));
    }

    @Test
    public void failedRequestsLeaveTheScreenUsable()
    {
        // Next does nothing while Send is disabled; with a number it sends like Send.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertNull(ShadowDialog.getLatestDialog());
        type("2125550000");
        AlertDialog unknown = dialogAfter(() -> field.onEditorAction(EditorInfo.IME_ACTION_NEXT));
        assertEquals("We couldn't find an account with the phone number +1 212-555-0000.",
            text(unknown.findViewById(android.R.id.message)));
        // Once the unknown-number error is confirmed, the field is emptied and refocused, and Send
        // is clickable again.
        confirm(unknown);
        assertEquals("", field.getText().toString());
        assertTrue(field.hasFocus());
        assertTrue(send.isClickable());

        type("12");
        AlertDialog badInput = dialogAfter(send::performClick);
        // The dialing code is prefixed to the typed digits, so "12" is rejected as "+112". Send
        // stays unclickable until that dialog is confirmed, and the digits are kept.
        assertEquals("\"+112\" is not a phone number.", text(badInput.findViewById(android.R.id.message)));
        assertFalse(send.isClickable());
        confirm(badInput);
        assertTrue(send.isClickable());
        assertEquals("12", input.getText());

        // With no active network the screen reports no connection and no SMS is recorded; focus is
        // cleared first so its return after OK can be seen.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
        field.setText("2125550143");
        field.clearFocus();
        AlertDialog offline = dialogAfter(send::performClick);
        assertEquals(activity.getString(R.string.no_internet_connection),
            text(offline.findViewById(android.R.id.message)));
        confirm(offline);
        assertTrue(send.isClickable());
        assertTrue(field.hasFocus());
        assertEquals(0, sentSms(0).size());
    }

    private void type(String digits)
    {
        for (char digit : digits.toCharArray())
        {
            field.getText().insert(field.getSelectionEnd(), String.valueOf(digit));
        }
    }

    private static String text(View view)
    {
        // Compound views such as the country picker and the input field keep their text in their
        // first child.
        return ((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0))).getText()
            .toString();
    }

    private JsonArray sentSms(int rider)
    {
        return server.state().getAsJsonArray("riders").get(rider).getAsJsonObject().getAsJsonArray("sentSms");
    }

    private static AlertDialog dialogAfter(Runnable action)
    {
        // Comparing against the dialog shown before the action avoids returning an older dialog
        // while the request is still in flight.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        RiderTesting.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog)
    {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the OK click posts, such as dismissal and the
        // listener, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
