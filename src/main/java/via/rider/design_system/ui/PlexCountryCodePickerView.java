package via.rider.design_system.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import via.rider.configurations.Country;

public class PlexCountryCodePickerView extends LinearLayout
{
    private Country selectedCountry;

    public PlexCountryCodePickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnCountryCodeClicked(Runnable onCountryCodeClicked)
    {
        setOnClickListener(view -> onCountryCodeClicked.run());
    }

    public Country getSelectedCountry()
    {
        return selectedCountry;
    }

    public void setSelectedCountry(Country country)
    {
        selectedCountry = country;
    }
}
