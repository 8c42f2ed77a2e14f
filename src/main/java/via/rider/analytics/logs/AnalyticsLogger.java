package via.rider.analytics.logs;

// SKELETON
public class AnalyticsLogger
{
    public void logEvent(Object event) { }
}
