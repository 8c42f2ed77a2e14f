/*
 * Posts email, phone, locale and version as a flat JSON object to forgot_password; unlike
 * RiderRequest it carries no user, city or client details.
 */
package via.rider.frontend.request;

import via.rider.frontend.response.ForgotPasswordResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Asks the server to send a password reset SMS to the rider with this phone number.
 */
public class ForgotPasswordRequest extends BaseRequest<ForgotPasswordResponse>
{
    /**
     * Gson leaves a null field out of the body, so a null email sends no email key.
     */
    private final String email;
    private final String phone;
    private final String locale;
    private final String version;

    public ForgotPasswordRequest(String email, String phone, String locale, String version,
        ResponseListener<ForgotPasswordResponse> responseListener, ErrorListener errorListener)
    {
        super("forgot_password", ForgotPasswordResponse.class, responseListener, errorListener);
        this.email = email;
        this.phone = phone;
        this.locale = locale;
        this.version = version;
    }
}
