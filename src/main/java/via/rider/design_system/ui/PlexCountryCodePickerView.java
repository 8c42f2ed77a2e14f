/*
 * Shows the chosen country's calling code as "+" plus the code in an 18sp label, and passes taps
 * on to a Runnable.
 */
package via.rider.design_system.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.configurations.Country;

/**
 * Shows the selected country's phone code ("+1"); tapping it is handed to the screen to pick another.
 */
public class PlexCountryCodePickerView extends LinearLayout
{
    private final TextView codeView;
    private Country selectedCountry;

    public PlexCountryCodePickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        codeView = new TextView(context);
        codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        codeView.setPadding(0, 0, 24, 0);
        addView(codeView);
    }

    /**
     * Each call replaces the view's click listener, so only the last Runnable runs.
     */
    public void setOnCountryCodeClicked(Runnable onCountryCodeClicked)
    {
        setOnClickListener(view -> onCountryCodeClicked.run());
    }

    public Country getSelectedCountry()
    {
        // Null until setSelectedCountry is called.
        return selectedCountry;
    }

    public void setSelectedCountry(Country country)
    {
        // country must not be null, because its code is read straight away.
        selectedCountry = country;
        codeView.setText("+" + country.getPhoneCode());
        // The content description gives screen readers the country's name before its code.
        setContentDescription(country.getName() + " +" + country.getPhoneCode());
    }
}
