/*
 * Receives a request's parsed, non-null answer on the main thread.
 */
package via.rider.infra.frontend.listeners;

public interface ResponseListener<T>
{
    void onResponse(T response);
}
