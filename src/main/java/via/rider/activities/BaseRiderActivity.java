package via.rider.activities;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.function.Supplier;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;

/**
 * Base of the screens that talk to the rider server for the signed-in rider. The sign-in screens
 * store the rider's id, token and city in the SESSION_PREFERENCES preferences.
 */
public abstract class BaseRiderActivity extends BaseActivity
{
    public static final String SESSION_PREFERENCES = "via.rider.session";
    public static final String KEY_RIDER_ID = "rider_id";
    public static final String KEY_RIDER_TOKEN = "rider_token";
    public static final String KEY_CITY_ID = "city_id";

    protected final Supplier<RequestData> requestDataProvider = () -> new RequestData(getRequestLocale());

    public UserInfo getUserInfo()
    {
        SharedPreferences session = getSharedPreferences(SESSION_PREFERENCES, MODE_PRIVATE);
        return new UserInfo(session.getLong(KEY_RIDER_ID, 0), session.getString(KEY_RIDER_TOKEN, null));
    }

    public CityInfo getCityInfo()
    {
        return new CityInfo(getSharedPreferences(SESSION_PREFERENCES, MODE_PRIVATE).getLong(KEY_CITY_ID, 0));
    }

    public ClientInfo getClientInfo()
    {
        return new ClientInfo(getPackageName(), getRequestVersion(), Build.VERSION.RELEASE, Build.MODEL);
    }
}
