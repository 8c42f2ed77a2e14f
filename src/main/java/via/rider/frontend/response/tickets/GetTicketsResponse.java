package via.rider.frontend.response.tickets;

import java.util.List;

// SKELETON
public class GetTicketsResponse
{
    private List<Object> tickets;
    private String noTicketsMessage;
    private String ticketsTitle;
    private String ticketsSubTitle;

    public List<Object> getTicketsList()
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
