package riderserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.security.SecureRandom;

/**
 * Stand-in for the rider server's account requests: "forgot_password" finds the rider by the phone
 * number (E.164), records the reset SMS it would send in the rider's "sentSms", and answers with a
 * message naming the number.
 */
final class AccountRequests
{
    private static final SecureRandom random = new SecureRandom();

    private AccountRequests()
    {
    }

    static void register(RiderServer server)
    {
        server.register("forgot_password", AccountRequests::forgotPassword);
    }

    private static JsonObject forgotPassword(RiderServer server, JsonObject request) throws RiderServer.Failure
    {
        String phone = request.has("phone") ? request.get("phone").getAsString() : "";
        if (!phone.matches("\\+[1-9][0-9]{6,14}"))
        {
            throw new RiderServer.Failure(400, "TException", "\"" + phone + "\" is not a phone number.");
        }
        for (JsonElement element : server.state().getAsJsonArray("riders"))
        {
            JsonObject rider = element.getAsJsonObject();
            if (phone.equals(rider.get("phone").getAsString()))
            {
                String code = String.format("%06d", random.nextInt(1_000_000));
                JsonObject sms = new JsonObject();
                sms.addProperty("to", phone);
                sms.addProperty("code", code);
                sms.addProperty("locale", request.has("locale") ? request.get("locale").getAsString() : null);
                sms.addProperty("text", "Your password reset code is " + code);
                rider.getAsJsonArray("sentSms").add(sms);

                JsonObject answer = new JsonObject();
                answer.addProperty("message", "We sent a reset code to " + readable(phone));
                return answer;
            }
        }
        throw new RiderServer.Failure(404, "IncorrectIdentificationDetailsError",
            "We couldn't find an account with the phone number " + readable(phone) + ".");
    }

    private static String readable(String phone)
    {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try
        {
            return util.format(util.parse(phone, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        }
        catch (NumberParseException e)
        {
            return phone;
        }
    }
}
