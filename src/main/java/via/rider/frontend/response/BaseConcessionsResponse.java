package via.rider.frontend.response;

import java.util.ArrayList;
import java.util.List;

// SKELETON
public class BaseConcessionsResponse
{
    public static class ConcessionActivityTitles
    {
        public String pageSubTitle;
    }

    private ConcessionActivityTitles concessionActivityTitles;
    private String concessionSuccessMessage;
    private List<Object> concessionsSettings = new ArrayList<>();

    public ConcessionActivityTitles getConcessionActivityTitles()
    {
        return concessionActivityTitles;
    }

    public String getConcessionSuccessMessage()
    {
        return concessionSuccessMessage;
    }

    public List<Object> getConcessionsSettings()
    {
        return concessionsSettings;
    }
}
