package via.rider.infra.frontend.error;

/**
 * A failed request: the server's error answer, no connection, or an answer that can't be read.
 */
public class APIError extends Exception
{
    public APIError(String message)
    {
        super(message);
    }
}
