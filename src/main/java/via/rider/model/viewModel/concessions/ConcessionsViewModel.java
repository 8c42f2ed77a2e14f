/*
 * loadConcessions and updateConcession share one path: each publishes LOADING with the stored
 * concessionsData, sends its request, and both answers land in onConcessions or
 * onConcessionsError, which store and publish the result. saveSpecialSettings chains a profile
 * update and an account fetch, reports only to the caller's listeners, and reads wavInfo and
 * analyticsSource as last set through their setters. LiveData.setValue requires the main thread,
 * so the public methods must be called there; BaseRequest already posts the answers there.
 */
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
import via.rider.frontend.request.RiderRequest;
import via.rider.frontend.request.UpdateConcessionRequest;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.response.BaseConcessionsResponse;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.frontend.response.UpdateProfileResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.frontend.repository.core.Resource;

/**
 * Loads and changes the rider's concession settings; getConcessionsData() is the last answer that
 * arrived (empty before the first).
 */
public class ConcessionsViewModel extends ViewModel
{
    private final MutableLiveData<Resource<BaseConcessionsResponse>> concessionsResource = new MutableLiveData<>();
    /**
     * Starts as an empty response, so LOADING and ERROR before the first answer carry an empty
     * settings list instead of null.
     */
    private BaseConcessionsResponse concessionsData = new BaseConcessionsResponse();
    /**
     * Null until setWavInfo is called, and then left out of the profile update's body.
     */
    private WavInfo wavInfo;
    private String analyticsSource;

    public LiveData<Resource<BaseConcessionsResponse>> getConcessionsResource()
    {
        return concessionsResource;
    }

    public BaseConcessionsResponse getConcessionsData()
    {
        return concessionsData;
    }

    public void setWavInfo(WavInfo wavInfo)
    {
        this.wavInfo = wavInfo;
    }

    public void setAnalyticsSource(String analyticsSource)
    {
        this.analyticsSource = analyticsSource;
    }

    public void loadConcessions(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData)
    {
        concessionsResource.setValue(Resource.loading(concessionsData));
        new RiderRequest<>("concessions/get", BaseConcessionsResponse.class, user, city, client, requestData,
            this::onConcessions, this::onConcessionsError).send();
    }

    public void updateConcession(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData,
        int position, Boolean isSelected, ArrayList<Map<String, String>> selectedOptions,
        List<? extends ConcessionDynamicField> fields)
    {
        // If a load and an update overlap, whichever answer arrives last becomes concessionsData.
        concessionsResource.setValue(Resource.loading(concessionsData));
        new UpdateConcessionRequest(user, city, client, requestData, position, isSelected, selectedOptions, fields,
            this::onConcessions, this::onConcessionsError).send();
    }

    /**
     * Stores the rider's choice and the WAV info on the profile, then fetches the account again.
     */
    public void saveSpecialSettings(UserInfo user, CityInfo city, ClientInfo client, Boolean enable,
        ResponseListener<UpdateProfileResponse> onProfileUpdated, ResponseListener<GetAccountResponse> onGetAccount,
        ErrorListener onError)
    {
        // If the profile update fails, onError runs and the account is never fetched; the same
        // onError also receives a failed account fetch.
        new UpdateProfileRequest(user, city, client, enable, wavInfo, analyticsSource, response -> {
            onProfileUpdated.onResponse(response);
            // Runs after onProfileUpdated; requestData is null here, so it is left out of the
            // body.
            new RiderRequest<>("account/get", GetAccountResponse.class, user, city, client, null, onGetAccount, onError)
                .send();
        }, onError).send();
    }

    /**
     * Stored before publishing, so getConcessionsData() already returns this answer when observers
     * see SUCCESS.
     */
    private void onConcessions(BaseConcessionsResponse response)
    {
        concessionsData = response;
        concessionsResource.setValue(Resource.success(response));
    }

    private void onConcessionsError(APIError error)
    {
        // Keeps the last good data, e.g. a failed update after a load still carries the loaded
        // settings.
        concessionsResource.setValue(Resource.error(error, concessionsData));
    }
}
