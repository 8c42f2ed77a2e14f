/*
 * Posted to profile/update with user, city and client; requestData is passed as null, so Gson
 * leaves it out of the body.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Stores on the rider's profile whether special settings are on, and the WAV info; source names
 * the screen the rider came from.
 */
public class UpdateProfileRequest extends RiderRequest<UpdateProfileResponse>
{
    /**
     * Boxed, so null omits the key instead of sending false.
     */
    private final Boolean enableSpecialSettings;
    /**
     * Sent nested, e.g. "wavInfo":{"wavRequired":true}; null omits it.
     */
    private final WavInfo wavInfo;
    /**
     * Sent as given; ConcessionsViewModel fills it from setAnalyticsSource.
     */
    private final String source;

    public UpdateProfileRequest(UserInfo user, CityInfo city, ClientInfo client, Boolean enableSpecialSettings,
        WavInfo wavInfo, String source, ResponseListener<UpdateProfileResponse> responseListener,
        ErrorListener errorListener)
    {
        super("profile/update", UpdateProfileResponse.class, user, city, client, null, responseListener,
            errorListener);
        this.enableSpecialSettings = enableSpecialSettings;
        this.wavInfo = wavInfo;
        this.source = source;
    }
}
