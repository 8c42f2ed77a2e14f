package riderserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the rider server, which is outside this code: a small HTTP server on this machine
 * that keeps riders (id, the token the app sends, phone number) with their tickets, concession
 * settings and payment methods in memory, seeded from rider-server.json beside it, and answers the
 * app's requests from that state. Each request is a JSON object posted to /&lt;path&gt;; an error
 * answer is {"kind", "message"} with a 4xx or 5xx status.
 */
public class RiderServer
{
    /** The port of the app's default base URL (res/values/settings.xml). */
    public static final int PORT = 8765;

    private static RiderServer running;

    private final HttpServer http;
    private JsonObject state;

    /**
     * A request that can't be answered: the error's kind (the app's APIError class) and message.
     */
    public static class Failure extends Exception
    {
        final int status;
        final String kind;

        public Failure(int status, String kind, String message)
        {
            super(message);
            this.status = status;
            this.kind = kind;
        }
    }

    public interface Handler
    {
        JsonObject handle(RiderServer server, JsonObject request) throws Failure;
    }

    private RiderServer() throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        reset();
        // Each part of the server registers the requests it answers.
        PaymentRequests.register(this);
        AccountRequests.register(this);
        ConcessionRequests.register(this);
        TicketRequests.register(this);
    }

    public static void main(String[] args) throws IOException
    {
        start();
        System.out.println("Rider server stand-in listening on http://localhost:" + PORT + "/");
    }

    /**
     * Starts the server once per process and returns it.
     */
    public static synchronized RiderServer start() throws IOException
    {
        if (running == null)
        {
            running = new RiderServer();
            running.http.start();
        }
        return running;
    }

    /**
     * Forgets every change: the riders are as the seed file has them again.
     */
    public synchronized void reset()
    {
        try (Reader reader = new InputStreamReader(
            RiderServer.class.getResourceAsStream("/rider-server.json"), StandardCharsets.UTF_8))
        {
            state = new Gson().fromJson(reader, JsonObject.class);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public synchronized JsonObject state()
    {
        return state;
    }

    /**
     * The rider that the request's user (id and token) names.
     */
    public JsonObject rider(JsonObject request) throws Failure
    {
        JsonObject user = request.getAsJsonObject("user");
        for (JsonElement element : state.getAsJsonArray("riders"))
        {
            JsonObject rider = element.getAsJsonObject();
            if (user != null && user.has("id") && user.has("token")
                && rider.get("id").getAsLong() == user.get("id").getAsLong()
                && rider.get("token").getAsString().equals(user.get("token").getAsString()))
            {
                return rider;
            }
        }
        throw new Failure(401, "APIError", "We couldn't find your account. Please sign in again.");
    }

    public void register(String path, Handler handler)
    {
        http.createContext("/" + path, exchange -> answer(exchange, handler));
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException
    {
        int status = 200;
        JsonObject answer;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
        {
            JsonObject request = new Gson().fromJson(reader, JsonObject.class);
            synchronized (this)
            {
                answer = handler.handle(this, request != null ? request : new JsonObject());
            }
        }
        catch (Failure failure)
        {
            status = failure.status;
            answer = new JsonObject();
            answer.addProperty("kind", failure.kind);
            answer.addProperty("message", failure.getMessage());
        }
        catch (RuntimeException e)
        {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("kind", "TException");
            answer.addProperty("message", "The request could not be read: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
