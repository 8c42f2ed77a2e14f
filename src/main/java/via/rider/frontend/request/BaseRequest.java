/*
 * send() turns the request object into JSON, posts it through one shared OkHttp client and returns
 * at once; the answer is handled on OkHttp's thread and only the listener call is posted to the
 * main looper. Subclasses add to the body by declaring fields, while the transient fields here
 * stay out of the JSON.
 */
package via.rider.frontend.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Objects;

import hamilton.rider.R;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import via.rider.ViaRiderApplication;
import via.rider.frontend.error.IncorrectIdentificationDetailsError;
import via.rider.frontend.error.TException;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * A request to the rider server: the request object itself is posted as JSON to the server's base
 * URL (the rider_server_base_url setting) plus its path. The answer, or an APIError of the kind
 * that the server's error answer names, reaches the listeners on the main thread.
 */
public class BaseRequest<T>
{
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    /**
     * Gson skips transient fields, so the body holds only subclass fields, e.g. user, city,
     * client, requestData and paymentMethodId for SetDefaultPaymentMethodRequest.
     */
    private final transient String path;
    private final transient Class<T> responseClass;
    private final transient ResponseListener<T> responseListener;
    private final transient ErrorListener errorListener;

    protected BaseRequest(String path, Class<T> responseClass, ResponseListener<T> responseListener,
        ErrorListener errorListener)
    {
        this.path = path;
        this.responseClass = responseClass;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
    }

    public void send()
    {
        // The path is appended with no separator, so the base URL must end with any slash the
        // server needs.
        String url = ViaRiderApplication.getInstance().getString(R.string.rider_server_base_url) + path;
        Request request = new Request.Builder().url(url).post(RequestBody.create(gson.toJson(this), JSON)).build();
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                deliverError(new APIError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                // Closes the response on every path, including when parsing throws.
                try (Response answer = response)
                {
                    // The body can be read only once, so it is read before branching and both
                    // branches parse the same string.
                    String body = answer.body().string();
                    if (answer.isSuccessful())
                    {
                        // Gson returns null for an empty body; requireNonNull turns that into the
                        // exception caught below, so the success listener never gets null.
                        T result = Objects.requireNonNull(gson.fromJson(body, responseClass));
                        new Handler(Looper.getMainLooper()).post(() -> responseListener.onResponse(result));
                    }
                    else
                    {
                        // An empty error body leaves error null, and reading error.kind then
                        // throws into the catch below, which reports a generic error.
                        ErrorAnswer error = gson.fromJson(body, ErrorAnswer.class);
                        deliverError(toApiError(error.kind, error.message));
                    }
                }
                catch (IOException | JsonParseException | NullPointerException e)
                {
                    deliverError(new APIError("Unreadable answer from the server"));
                }
            }
        });
    }

    private void deliverError(APIError error)
    {
        new Handler(Looper.getMainLooper()).post(() -> errorListener.onErrorResponse(error));
    }

    /**
     * Unknown or absent kinds, e.g. null, fall through to a plain APIError that still carries the
     * server's message.
     */
    private static APIError toApiError(String kind, String message)
    {
        if ("IncorrectIdentificationDetailsError".equals(kind))
        {
            return new IncorrectIdentificationDetailsError(message);
        }
        if ("TException".equals(kind))
        {
            return new TException(message);
        }
        return new APIError(message);
    }

    /**
     * The server's error answer: the error's kind and its message.
     */
    private static class ErrorAnswer
    {
        String kind;
        String message;
    }
}
