/*
 * Builds and shows modal alert dialogs with a message and a single OK button; both convenience
 * methods go through showMessageDialog, so every dialog here shares its non-cancelable setup.
 */
package via.rider.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import hamilton.rider.R;

public final class DialogUtils
{
    private DialogUtils()
    {
    }

    public static void showMessage(Activity activity, String message)
    {
        // A null listener still leaves a working OK button, because an AlertDialog dismisses
        // itself when that button is pressed.
        showMessageDialog(activity, message, null);
    }

    /**
     * The message with an OK button; the dialog closes only through it, and then the listener runs.
     */
    public static void showMessageDialog(Activity activity, String message,
        DialogInterface.OnClickListener onClickListener)
    {
        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, onClickListener)
            .show();
    }

    public static void showNoInternetDialog(Activity activity, DialogInterface.OnClickListener onClickListener)
    {
        showMessageDialog(activity, activity.getString(R.string.no_internet_connection), onClickListener);
    }
}
