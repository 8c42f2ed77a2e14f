/*
 * Publishes the state of one tickets load through a LiveData of Resource; unlike
 * ConcessionsViewModel it keeps no earlier answer, so LOADING and ERROR both carry null data.
 */
package via.rider.model.viewModel.tickets;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.request.RiderRequest;
import via.rider.frontend.response.tickets.GetTicketsResponse;
import via.rider.infra.frontend.repository.core.Resource;

public class TicketsViewModel extends ViewModel
{
    private final MutableLiveData<Resource<GetTicketsResponse>> ticketsResource = new MutableLiveData<>();

    public LiveData<Resource<GetTicketsResponse>> getTicketsResource()
    {
        return ticketsResource;
    }

    /**
     * LOADING at once, then SUCCESS with the server's answer or ERROR with its error.
     */
    public void loadTickets(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData)
    {
        // Must run on the main thread, as LiveData.setValue requires; a reload clears the previous
        // tickets from the published value.
        ticketsResource.setValue(Resource.loading(null));
        // BaseRequest posts both callbacks to the main thread, so setValue is valid in them too.
        new RiderRequest<>("get_tickets", GetTicketsResponse.class, user, city, client, requestData,
            response -> ticketsResource.setValue(Resource.success(response)),
            error -> ticketsResource.setValue(Resource.error(error, null))).send();
    }
}
