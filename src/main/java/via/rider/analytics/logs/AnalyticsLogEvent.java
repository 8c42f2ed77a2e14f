package via.rider.analytics.logs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: its name and its parameters, in the order they were put.
 */
public abstract class AnalyticsLogEvent
{
    private final String name;
    private final Map<String, String> parameters = new LinkedHashMap<>();

    protected AnalyticsLogEvent(String name)
    {
        this.name = name;
    }

    protected void putParameter(String key, String value)
    {
        parameters.put(key, value);
    }

    public String getName()
    {
        return name;
    }

    public Map<String, String> getParameters()
    {
        return parameters;
    }
}
