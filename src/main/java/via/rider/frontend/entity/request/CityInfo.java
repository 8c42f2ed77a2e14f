package via.rider.frontend.entity.request;

/**
 * The city the rider rides in.
 */
public class CityInfo
{
    private final long id;

    public CityInfo(long id)
    {
        this.id = id;
    }
}
