package via.rider.analytics.logs;

import via.rider.infra.logging.ViaLogger;

/**
 * Hands analytics events on. The analytics service is outside this code, so each event's name and
 * parameters go to the log.
 */
public class AnalyticsLogger
{
    private static final ViaLogger logger = ViaLogger.getLogger(AnalyticsLogger.class);

    public void logEvent(AnalyticsLogEvent event)
    {
        logger.info(event.getName() + " " + event.getParameters());
    }
}
