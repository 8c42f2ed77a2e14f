package via.rider.analytics.logs.tickets;

import via.rider.analytics.logs.AnalyticsLogEvent;

/**
 * The result of loading the rider's tickets: where the screen was opened from, "success" or
 * "fail", and the number of tickets.
 */
public class TicketLoadResultAnalyticsEvent extends AnalyticsLogEvent
{
    public TicketLoadResultAnalyticsEvent(String source, String result, String count)
    {
        super("ticket_load_result");
        putParameter("source", source);
        putParameter("result", result);
        putParameter("tickets_count", count);
    }
}
