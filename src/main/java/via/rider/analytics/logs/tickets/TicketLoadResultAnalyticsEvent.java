package via.rider.analytics.logs.tickets;

// SKELETON
public class TicketLoadResultAnalyticsEvent
{
    public TicketLoadResultAnalyticsEvent(String source, String result, String count) { }
}
