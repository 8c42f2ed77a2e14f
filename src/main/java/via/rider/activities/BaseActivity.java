/*
 * Shared setup for the app's screens. onCreate builds the configuration repository, applies the
 * enter and exit animations that subclasses choose, and forwards the system bars' insets to
 * applyWindowInsets so subclasses can pad their views. The other methods give subclasses a
 * standard error dialog, the locale and app version for server requests, and thin wrappers for
 * starting other screens.
 */
package via.rider.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import hamilton.rider.R;
import via.rider.infra.frontend.error.APIError;
import via.rider.repository.LocalRiderConfigurationRepository;

/**
 * Base of every screen: it draws behind the system bars and hands their insets to
 * applyWindowInsets, and opens with getEnterAnimation().
 */
public abstract class BaseActivity extends AppCompatActivity
{
    protected LocalRiderConfigurationRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        repository = new LocalRiderConfigurationRepository(this);
        super.onCreate(savedInstanceState);
        // Subclasses that keep the 0 defaults get no transition animation.
        overridePendingTransition(getEnterAnimation(), getExitAnimation());
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // The insets are returned unconsumed, so child views still receive them after
        // applyWindowInsets has run.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (view, insets) -> {
            applyWindowInsets(insets.getInsets(WindowInsetsCompat.Type.systemBars()));
            return insets;
        });
    }

    /**
     * The system bars' insets, for the screen to pad its views with.
     */
    public void applyWindowInsets(Insets insets)
    {
    }

    protected int getEnterAnimation()
    {
        return 0;
    }

    protected int getExitAnimation()
    {
        return 0;
    }

    /**
     * Shows the error's message; the listener, if any, runs when the dialog is dismissed.
     */
    public void showApiError(APIError error, DialogInterface.OnClickListener listener)
    {
        // A null error, or one whose message is null or empty, shows the general error string
        // instead.
        String message = error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() :
            getString(R.string.general_error);
        new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener(dialog -> {
                // The listener runs on every dismissal, not only on the OK tap, and is always
                // given BUTTON_POSITIVE.
                if (listener != null)
                {
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            })
            .show();
    }

    public String getRequestLocale()
    {
        // Returns the configuration's first locale as a BCP 47 tag, for example "en-US".
        return getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    public String getRequestVersion()
    {
        try
        {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Callers must allow for a null version.
            return null;
        }
    }

    public void launchIntent(Intent intent)
    {
        startActivity(intent);
    }

    public void launchForResult(Intent intent, int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }
}
