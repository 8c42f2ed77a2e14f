package via.rider.analytics.logs.tickets;

import via.rider.analytics.logs.AnalyticsLogEvent;

/**
 * A tap on the tickets screen: the action is "back" or "next".
 */
public class TicketActionClickAnalyticsEvent extends AnalyticsLogEvent
{
    public TicketActionClickAnalyticsEvent(String action)
    {
        super("ticket_action_click");
        putParameter("action", action);
    }
}
