package via.rider.frontend.request;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * A request for the signed-in rider: it carries the rider, the city, this client and the request's
 * data; subclasses add what else their request sends.
 */
public class RiderRequest<T> extends BaseRequest<T>
{
    private final UserInfo user;
    private final CityInfo city;
    private final ClientInfo client;
    private final RequestData requestData;

    public RiderRequest(String path, Class<T> responseClass, UserInfo user, CityInfo city, ClientInfo client,
        RequestData requestData, ResponseListener<T> responseListener, ErrorListener errorListener)
    {
        super(path, responseClass, responseListener, errorListener);
        this.user = user;
        this.city = city;
        this.client = client;
        this.requestData = requestData;
    }
}
