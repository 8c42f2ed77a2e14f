/*
 * Answer to ForgotPasswordRequest: Gson fills message from the body's message key.
 */
package via.rider.frontend.response;

public class ForgotPasswordResponse
{
    private String message;

    public String getMessage()
    {
        return message;
    }
}
