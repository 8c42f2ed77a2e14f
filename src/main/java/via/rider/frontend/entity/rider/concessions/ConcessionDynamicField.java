package via.rider.frontend.entity.rider.concessions;

import java.util.List;

/**
 * A question of a concession setting, with the options the rider can pick and the one picked.
 */
public class ConcessionDynamicField
{
    private String id;
    private String title;
    private List<String> options;
    private String selectedOption;

    public String getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public List<String> getOptions()
    {
        return options;
    }

    public String getSelectedOption()
    {
        return selectedOption;
    }
}
