package via.rider.frontend.request;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.response.tickets.GetTicketsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Asks the server for the signed-in rider's tickets.
 */
public class GetTicketsRequest extends BaseRequest<GetTicketsResponse>
{
    private final UserInfo user;
    private final CityInfo city;
    private final ClientInfo client;
    private final RequestData requestData;

    public GetTicketsRequest(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData,
        ResponseListener<GetTicketsResponse> responseListener, ErrorListener errorListener)
    {
        super("get_tickets", GetTicketsResponse.class, responseListener, errorListener);
        this.user = user;
        this.city = city;
        this.client = client;
        this.requestData = requestData;
    }
}
