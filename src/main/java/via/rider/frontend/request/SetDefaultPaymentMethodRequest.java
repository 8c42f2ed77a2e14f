/*
 * Posted to set_default_payment_method with RiderRequest's user, city, client and requestData plus
 * paymentMethodId; the answer is parsed as SetDefaultPaymentMethodResponse.
 */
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
public class SetDefaultPaymentMethodRequest extends RiderRequest<SetDefaultPaymentMethodResponse>
{
    /**
     * Sent as a JSON number, e.g. "paymentMethodId":42; being primitive it is always present,
     * never dropped as null.
     */
    private final long paymentMethodId;

    public SetDefaultPaymentMethodRequest(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData,
        long paymentMethodId, ResponseListener<SetDefaultPaymentMethodResponse> responseListener,
        ErrorListener errorListener)
    {
        super("set_default_payment_method", SetDefaultPaymentMethodResponse.class, user, city, client, requestData, responseListener, errorListener);
        this.paymentMethodId = paymentMethodId;
    }
}
