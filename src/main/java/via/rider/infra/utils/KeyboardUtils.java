/*
 * Hides or shows the soft keyboard through the activity's InputMethodManager, acting on the window
 * of the currently focused view.
 */
package via.rider.infra.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils
{
    private KeyboardUtils()
    {
    }

    public static void hideKeyboard(Activity activity)
    {
        // With nothing focused the decor view's window token is used, so hiding still works.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() :
            activity.getWindow().getDecorView();
        inputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for the view that has the focus.
     */
    public static void showKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no view to type into, so nothing is shown.
        if (view != null)
        {
            inputMethodManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager inputMethodManager(Activity activity)
    {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
