package via.rider.repository;

import android.content.Context;
import android.content.SharedPreferences;

import hamilton.rider.R;

/**
 * The rider configuration kept on the device. Values that were never stored fall back to the
 * shipped defaults of res/values/settings.xml.
 */
public class LocalRiderConfigurationRepository
{
    public static final String PREFERENCES_NAME = "via.rider.repository.LocalRiderConfiguration";

    private final Context context;
    private final SharedPreferences preferences;

    public LocalRiderConfigurationRepository(Context context)
    {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the title stored under the screen's key, or null when none is
     */
    public String getToolbarTitle(String key)
    {
        return key == null ? null : preferences.getString(key, null);
    }

    public String getPrivacyPolicyLink()
    {
        return preferences.getString("privacy_policy_link", context.getString(R.string.privacy_policy_link));
    }

    public String getTermsOfUseLink()
    {
        return preferences.getString("terms_of_use_link", context.getString(R.string.terms_of_use_link));
    }
}
