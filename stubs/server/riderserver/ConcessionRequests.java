package riderserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the rider server's special settings: it answers each rider's concession settings
 * from the rider's stored "concessions" (pageSubTitle; settings with name, enabled and fields with
 * id, title, options and selectedOption), changes them by the rules below, and stores the rider's
 * special-settings choice and WAV info on the rider's profile.
 */
final class ConcessionRequests
{
    private ConcessionRequests()
    {
    }

    static void register(RiderServer server)
    {
        server.register("concessions/get", (s, request) -> answer(s.rider(request), null));
        server.register("concessions/update", ConcessionRequests::update);
        server.register("profile/update", ConcessionRequests::updateProfile);
        server.register("account/get", (s, request) -> account(s.rider(request)));
    }

    private static JsonArray settings(JsonObject rider)
    {
        return rider.getAsJsonObject("concessions").getAsJsonArray("settings");
    }

    private static JsonObject answer(JsonObject rider, String successMessage)
    {
        JsonObject concessions = rider.getAsJsonObject("concessions");
        JsonObject answer = new JsonObject();
        if (concessions.has("pageSubTitle"))
        {
            JsonObject titles = new JsonObject();
            titles.add("pageSubTitle", concessions.get("pageSubTitle"));
            answer.add("concessionActivityTitles", titles);
        }
        answer.addProperty("concessionSuccessMessage", successMessage);
        answer.add("concessionsSettings", settings(rider).deepCopy());
        return answer;
    }

    /**
     * Turns the setting at the position on or off with the picked options; a position the rider
     * has no setting at, a field the setting lacks or an option not among the field's options is
     * rejected and changes nothing.
     */
    private static JsonObject update(RiderServer server, JsonObject request) throws RiderServer.Failure
    {
        JsonObject rider = server.rider(request);
        JsonArray settings = settings(rider);
        int position = request.get("position").getAsInt();
        if (position < 0 || position >= settings.size())
        {
            throw new RiderServer.Failure(400, "TException", "This setting is no longer available.");
        }
        JsonObject setting = settings.get(position).getAsJsonObject();
        Map<JsonObject, String> picks = new LinkedHashMap<>();
        for (JsonElement element : request.getAsJsonArray("selectedOptions"))
        {
            String fieldId = element.getAsJsonObject().get("fieldId").getAsString();
            String option = element.getAsJsonObject().get("option").getAsString();
            JsonObject field = null;
            for (JsonElement candidate : setting.getAsJsonArray("fields"))
            {
                if (candidate.getAsJsonObject().get("id").getAsString().equals(fieldId))
                {
                    field = candidate.getAsJsonObject();
                }
            }
            if (field == null || !field.getAsJsonArray("options").contains(element.getAsJsonObject().get("option")))
            {
                throw new RiderServer.Failure(400, "TException",
                    "\"" + option + "\" is not an option for " + setting.get("name").getAsString() + ".");
            }
            picks.put(field, option);
        }
        picks.forEach((field, option) -> field.addProperty("selectedOption", option));
        boolean enabled = request.get("isSelected").getAsBoolean();
        boolean turnedOn = enabled && !setting.get("enabled").getAsBoolean();
        setting.addProperty("enabled", enabled);
        return answer(rider, turnedOn ? setting.get("name").getAsString() + " is now on for your rides." : null);
    }

    /**
     * Stores the special-settings choice and WAV info on the profile; turning special settings on
     * needs at least one setting on.
     */
    private static JsonObject updateProfile(RiderServer server, JsonObject request) throws RiderServer.Failure
    {
        JsonObject rider = server.rider(request);
        boolean enable = request.get("enableSpecialSettings").getAsBoolean();
        boolean anyOn = false;
        for (JsonElement setting : settings(rider))
        {
            anyOn |= setting.getAsJsonObject().get("enabled").getAsBoolean();
        }
        if (enable && !anyOn)
        {
            throw new RiderServer.Failure(400, "TException", "Turn on at least one setting to use special settings.");
        }
        rider.addProperty("specialSettingsEnabled", enable);
        rider.add("wavInfo", request.get("wavInfo"));
        boolean wav = request.has("wavInfo") && request.getAsJsonObject("wavInfo").get("wavRequired").getAsBoolean();
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Thanks, " + rider.get("name").getAsString().split(" ")[0]
            + ". Special settings are " + (enable ? "on" : "off") + " for your rides"
            + (wav ? "; we will send a wheelchair-accessible vehicle." : "."));
        return answer;
    }

    private static JsonObject account(JsonObject rider)
    {
        JsonObject account = new JsonObject();
        for (String key : new String[] {"id", "name", "phone", "cityId", "specialSettingsEnabled", "wavInfo"})
        {
            if (rider.has(key))
            {
                account.add(key, rider.get(key));
            }
        }
        return account;
    }
}
