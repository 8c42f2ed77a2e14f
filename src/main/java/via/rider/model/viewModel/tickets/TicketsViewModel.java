package via.rider.model.viewModel.tickets;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.response.tickets.GetTicketsResponse;
import via.rider.infra.frontend.repository.core.Resource;

// SKELETON
public class TicketsViewModel extends ViewModel
{
    private final MutableLiveData<Resource<GetTicketsResponse>> ticketsResource = new MutableLiveData<>();

    public LiveData<Resource<GetTicketsResponse>> getTicketsResource()
    {
        return ticketsResource;
    }

    public void loadTickets(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData) { }
}
