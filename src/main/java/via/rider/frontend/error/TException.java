package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * The server failed while handling a request it understood.
 */
public class TException extends APIError
{
    public TException(String message)
    {
        super(message);
    }
}
