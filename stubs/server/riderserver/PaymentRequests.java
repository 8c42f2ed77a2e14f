package riderserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the rider server's payment-method requests. Each rider's "paymentMethods" holds
 * their methods (id, label, isDefault); set_default_payment_method makes one of them the default.
 */
final class PaymentRequests
{
    private PaymentRequests()
    {
    }

    static void register(RiderServer server)
    {
        server.register("set_default_payment_method", (riderServer, request) -> {
            JsonArray methods = riderServer.rider(request).getAsJsonArray("paymentMethods");
            long id = request.get("paymentMethodId").getAsLong();
            boolean known = false;
            for (JsonElement method : methods)
            {
                known |= method.getAsJsonObject().get("id").getAsLong() == id;
            }
            if (!known)
            {
                throw new RiderServer.Failure(404, "APIError", "This payment method is not on your account.");
            }
            for (JsonElement method : methods)
            {
                method.getAsJsonObject().addProperty("isDefault", method.getAsJsonObject().get("id").getAsLong() == id);
            }
            JsonObject answer = new JsonObject();
            answer.add("paymentMethods", methods.deepCopy());
            return answer;
        });
    }
}
