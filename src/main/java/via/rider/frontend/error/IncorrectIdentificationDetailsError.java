package via.rider.frontend.error;

import via.rider.infra.frontend.error.APIError;

/**
 * The server knows no rider by the details sent.
 */
public class IncorrectIdentificationDetailsError extends APIError
{
    public IncorrectIdentificationDetailsError(String message)
    {
        super(message);
    }
}
