/*
 * Process-wide single instance, created when the class loads; get() returns it, and
 * getAnalyticsLogger() always returns the one logger it built.
 */
package via.rider.features.user_engagement.analytics.di;

import via.rider.analytics.logs.AnalyticsLogger;

/**
 * Gives the app's analytics logger.
 */
public class AnalyticsProvider
{
    private static final AnalyticsProvider instance = new AnalyticsProvider();
    private final AnalyticsLogger analyticsLogger = new AnalyticsLogger();

    public static AnalyticsProvider get()
    {
        return instance;
    }

    public AnalyticsLogger getAnalyticsLogger()
    {
        return analyticsLogger;
    }
}
