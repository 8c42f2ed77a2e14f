package via.rider.frontend.request;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.response.BaseConcessionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Asks for the signed-in rider's concession settings.
 */
public class GetConcessionsRequest extends BaseRequest<BaseConcessionsResponse>
{
    private final UserInfo user;
    private final CityInfo city;
    private final ClientInfo client;
    private final RequestData requestData;

    public GetConcessionsRequest(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData,
        ResponseListener<BaseConcessionsResponse> responseListener, ErrorListener errorListener)
    {
        super("concessions/get", BaseConcessionsResponse.class, responseListener, errorListener);
        this.user = user;
        this.city = city;
        this.client = client;
        this.requestData = requestData;
    }
}
