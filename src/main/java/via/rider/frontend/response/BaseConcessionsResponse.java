/*
 * Filled by Gson through the implicit no-argument constructor, so the field initializer runs
 * before the JSON is applied.
 */
package via.rider.frontend.response;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.entity.rider.concessions.ConcessionSetting;

/**
 * The rider's concession settings, with the page's subtitle and, after a change, a success message.
 */
public class BaseConcessionsResponse
{
    /**
     * Static, so Gson can build it without an outer instance.
     */
    public static class ConcessionActivityTitles
    {
        public String pageSubTitle;
    }

    private ConcessionActivityTitles concessionActivityTitles;
    private String concessionSuccessMessage;
    /**
     * Stays an empty list when the key is absent or the object is made with new, as
     * ConcessionsViewModel does; an explicit JSON null still makes it null.
     */
    private List<ConcessionSetting> concessionsSettings = new ArrayList<>();

    public ConcessionActivityTitles getConcessionActivityTitles()
    {
        return concessionActivityTitles;
    }

    public String getConcessionSuccessMessage()
    {
        return concessionSuccessMessage;
    }

    public List<ConcessionSetting> getConcessionsSettings()
    {
        return concessionsSettings;
    }
}
