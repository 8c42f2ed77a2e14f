package via.rider.frontend.entity.request;

/**
 * The signed-in rider as the server knows it: the rider's id and the token given at sign-in.
 */
public class UserInfo
{
    private final long id;
    private final String token;

    public UserInfo(long id, String token)
    {
        this.id = id;
        this.token = token;
    }
}
