package via.rider.model.viewModel.concessions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.entity.rider.concessions.ConcessionDynamicField;
import via.rider.frontend.response.BaseConcessionsResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.frontend.repository.core.Resource;

// SKELETON
public class ConcessionsViewModel extends ViewModel
{
    private final MutableLiveData<Resource<BaseConcessionsResponse>> concessionsResource = new MutableLiveData<>();
    private BaseConcessionsResponse concessionsData = new BaseConcessionsResponse();

    public LiveData<Resource<BaseConcessionsResponse>> getConcessionsResource()
    {
        return concessionsResource;
    }

    public BaseConcessionsResponse getConcessionsData()
    {
        return concessionsData;
    }

    public void setWavInfo(WavInfo wavInfo) { }

    public void setAnalyticsSource(String analyticsSource) { }

    public void loadConcessions(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData) { }

    public void updateConcession(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData,
        int position, Boolean isSelected, ArrayList<Map<String, String>> selectedOptions,
        List<? extends ConcessionDynamicField> fields) { }

    public void saveSpecialSettings(UserInfo user, CityInfo city, ClientInfo client, Boolean enable,
        ResponseListener<UpdateProfileResponse> onProfileUpdated, ResponseListener<GetAccountResponse> onGetAccount,
        ErrorListener onError) { }
}
