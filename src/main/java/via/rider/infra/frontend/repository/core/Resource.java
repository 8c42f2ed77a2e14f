/*
 * Immutable load state built only through loading(), success() and error(), since the constructor
 * is private. Only error() sets an error; every factory takes data, so LOADING and ERROR can carry
 * the last value, as ConcessionsViewModel does, or null, as TicketsViewModel does.
 */
package via.rider.infra.frontend.repository.core;

import via.rider.infra.frontend.error.APIError;

/**
 * A value being loaded: its status, the data known so far and, on failure, the error.
 */
public class Resource<T>
{
    public enum Status
    {
        LOADING, SUCCESS, ERROR
    }

    private final Status status;
    private final T data;
    private final APIError error;

    private Resource(Status status, T data, APIError error)
    {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> loading(T data)
    {
        return new Resource<>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> success(T data)
    {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Note the order: error first, then data.
     */
    public static <T> Resource<T> error(APIError error, T data)
    {
        return new Resource<>(Status.ERROR, data, error);
    }

    public Status getStatus()
    {
        return status;
    }

    public T getData()
    {
        return data;
    }

    public APIError getError()
    {
        return error;
    }
}
