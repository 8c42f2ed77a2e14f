package via.rider.frontend.entity.request;

/**
 * What a request says of itself: the locale the answer's texts should be in.
 */
public class RequestData
{
    private final String locale;

    public RequestData(String locale)
    {
        this.locale = locale;
    }
}
