/*
 * Posted to concessions/update with the rider fields from RiderRequest plus the setting's
 * position, the on/off flag, the picked options and the fields themselves; the reply is read as
 * BaseConcessionsResponse.
 */
package via.rider.frontend.request;

import java.util.List;
import java.util.Map;

import via.rider.frontend.entity.request.CityInfo;
import via.rider.frontend.entity.request.ClientInfo;
import via.rider.frontend.entity.request.RequestData;
import via.rider.frontend.entity.request.UserInfo;
import via.rider.frontend.entity.rider.concessions.ConcessionDynamicField;
import via.rider.frontend.response.BaseConcessionsResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Turns the concession setting at a position on or off with the options picked for its fields
 * (each {"fieldId", "option"}); the answer is the rider's settings after the change.
 */
public class UpdateConcessionRequest extends RiderRequest<BaseConcessionsResponse>
{
    /**
     * Primitive, so always sent, 0 included.
     */
    private final int position;
    /**
     * Boxed: when null, Gson leaves isSelected out of the body rather than sending false.
     */
    private final Boolean isSelected;
    /**
     * Each map becomes one JSON object, e.g. [{"fieldId":"f1","option":"Yes"}]; an empty list is
     * sent as [].
     */
    private final List<Map<String, String>> selectedOptions;
    private final List<? extends ConcessionDynamicField> fields;

    public UpdateConcessionRequest(UserInfo user, CityInfo city, ClientInfo client, RequestData requestData,
        int position, Boolean isSelected, List<Map<String, String>> selectedOptions,
        List<? extends ConcessionDynamicField> fields, ResponseListener<BaseConcessionsResponse> responseListener,
        ErrorListener errorListener)
    {
        super("concessions/update", BaseConcessionsResponse.class, user, city, client, requestData, responseListener, errorListener);
        this.position = position;
        this.isSelected = isSelected;
        this.selectedOptions = selectedOptions;
        this.fields = fields;
    }
}
