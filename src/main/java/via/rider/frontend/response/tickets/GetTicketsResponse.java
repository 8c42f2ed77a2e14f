/*
 * Answer to a get_tickets RiderRequest, filled by Gson by field name; any key absent from the body
 * leaves its getter returning null.
 */
package via.rider.frontend.response.tickets;

import java.util.List;

import via.rider.frontend.entity.tickets.Ticket;

public class GetTicketsResponse
{
    private List<Ticket> tickets;
    private String noTicketsMessage;
    private String ticketsTitle;
    private String ticketsSubTitle;

    /**
     * Reads the tickets key despite the getter's name.
     */
    public List<Ticket> getTicketsList()
    {
        return tickets;
    }

    public String getNoTicketsMessage()
    {
        return noTicketsMessage;
    }

    public String getTicketsTitle()
    {
        return ticketsTitle;
    }

    public String getTicketsSubTitle()
    {
        return ticketsSubTitle;
    }
}
