package via.rider.frontend.request;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.response.SetDefaultPaymentMethodResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Makes one of the signed-in rider's payment methods the default.
 */
public class SetDefaultPaymentMethodRequest extends BaseRequest<SetDefaultPaymentMethodResponse>
{
    private final UserInfo user;
    private final CityInfo city;
    private final ClientInfo client;
    private final RequestData requestData;
    private final long paymentMethodId;

    public SetDefaultPaymentMethodRequest(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData,
        long paymentMethodId, ResponseListener<SetDefaultPaymentMethodResponse> responseListener,
        ErrorListener errorListener)
    {
        super("set_default_payment_method", SetDefaultPaymentMethodResponse.class, responseListener, errorListener);
        this.user = user;
        this.city = city;
        this.client = client;
        this.requestData = requestData;
        this.paymentMethodId = paymentMethodId;
    }
}
