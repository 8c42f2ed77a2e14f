/*
 * Answer to UpdateProfileRequest: Gson fills message from the body's message key.
 */
package via.rider.frontend.response;

public class UpdateProfileResponse
{
    private String message;

    public String getMessage()
    {
        return message;
    }
}
