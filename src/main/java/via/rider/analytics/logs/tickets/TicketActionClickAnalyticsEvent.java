package via.rider.analytics.logs.tickets;

// SKELETON
public class TicketActionClickAnalyticsEvent
{
    public TicketActionClickAnalyticsEvent(String action) { }
}
