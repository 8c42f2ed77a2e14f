package via.rider.frontend.request;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Fetches the signed-in rider's account.
 */
public class GetAccountRequest extends BaseRequest<GetAccountResponse>
{
    private final UserInfo user;
    private final CityInfo city;
    private final ClientInfo client;

    public GetAccountRequest(UserInfo user, CityInfo city, ClientInfo client,
        ResponseListener<GetAccountResponse> responseListener, ErrorListener errorListener)
    {
        super("account/get", GetAccountResponse.class, responseListener, errorListener);
        this.user = user;
        this.city = city;
        this.client = client;
    }
}
