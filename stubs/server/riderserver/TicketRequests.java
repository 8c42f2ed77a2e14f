package riderserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the rider server's tickets request (the server is outside this code): it answers with
 * the signed-in rider's stored tickets, a title and subtitle for them, or a message, naming the rider,
 * when the rider has none.
 */
final class TicketRequests
{
    private TicketRequests()
    {
    }

    static void register(RiderServer server)
    {
        server.register("get_tickets", (riderServer, request) -> {
            JsonObject rider = riderServer.rider(request);
            JsonArray tickets = rider.getAsJsonArray("tickets");
            String firstName = rider.get("name").getAsString().split(" ")[0];
            JsonObject answer = new JsonObject();
            answer.add("tickets", tickets.deepCopy());
            if (tickets.isEmpty())
            {
                answer.addProperty("noTicketsMessage", firstName + ", you have no tickets yet.");
            }
            else
            {
                answer.addProperty("ticketsTitle", firstName + "'s tickets");
                answer.addProperty("ticketsSubTitle",
                    "Show one of your " + tickets.size() + " tickets to the driver when you board");
            }
            return answer;
        });
    }
}
