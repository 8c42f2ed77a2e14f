package via.rider.frontend.entity.rider.concessions;

import java.util.List;

/**
 * A concession setting of the rider: its name, whether it is on, and its fields.
 */
public class ConcessionSetting
{
    private String name;
    private boolean enabled;
    private List<ConcessionDynamicField> fields;

    public String getName()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public List<ConcessionDynamicField> getFields()
    {
        return fields;
    }
}
