package via.rider.frontend.entity.tickets;

import java.io.Serializable;

/**
 * One of the rider's tickets, as the tickets page shows it.
 */
public class Ticket implements Serializable
{
    private String name;
    private String riderType;
    private String validUntil;

    public String getName()
    {
        return name;
    }

    public String getRiderType()
    {
        return riderType;
    }

    public String getValidUntil()
    {
        return validUntil;
    }
}
