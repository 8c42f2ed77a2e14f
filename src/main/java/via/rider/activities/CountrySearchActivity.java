/*
 * Country picker for phone codes. onCreate fills a single-choice list from PhoneUtils' countries,
 * marks the country it was passed and scrolls to it. Each keystroke in the search field refilters
 * the full list through showMatching, which then marks the original country again because the row
 * positions have shifted. A tapped row becomes the activity's result and the screen closes.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import hamilton.rider.R;
import via.rider.configurations.Country;
import via.rider.util.PhoneUtils;

/**
 * Lists the countries with their phone codes, narrowed by what the rider types (a name or a code),
 * and returns the tapped one as "result.selected.country.extra". The country it was started with
 * ("original.country.extra") is marked.
 */
public class CountrySearchActivity extends ToolbarActivity
{
    /**
     * The full, unfiltered list; every filter pass starts from it.
     */
    private final List<Country> countries = PhoneUtils.getCountries();
    private ArrayAdapter<Country> adapter;
    private ListView countryList;
    private Country originalCountry;

    @Override
    public int getLayoutResId()
    {
        return R.layout.country_search;
    }

    @Override
    public int getToolbarId()
    {
        return R.id.toolbar;
    }

    @Override
    protected int getNavigationIconRes()
    {
        return R.drawable.ic_back_arrow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        originalCountry = (Country) getIntent().getSerializableExtra("original.country.extra");

        // The adapter gets a copy because adapter.clear() in showMatching empties the adapter's
        // own list, and without the copy that would wipe out countries.
        adapter = new ArrayAdapter<Country>(this, android.R.layout.simple_list_item_activated_2,
            new ArrayList<>(countries))
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Recycled rows are reused; the activated layout highlights the checked row, which
                // is the original country.
                View row = convertView != null ? convertView :
                    getLayoutInflater().inflate(android.R.layout.simple_list_item_activated_2, parent, false);
                Country country = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(country.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText("+" + country.getPhoneCode());
                return row;
            }
        };
        countryList = findViewById(R.id.countryList);
        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener((parent, view, position, id) -> returnCountry(adapter.getItem(position)));
        markOriginalCountry();
        // Scrolls the list to the marked country's row.
        countryList.setSelection(countryList.getCheckedItemPosition());

        EditText searchField = findViewById(R.id.searchField);
        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable text)
            {
                showMatching(text.toString());
            }
        });
    }

    @Override
    public void applyWindowInsets(Insets insets)
    {
        toolbar.setPadding(0, insets.top, 0, 0);
        countryList.setPadding(0, 0, 0, insets.bottom);
    }

    private void showMatching(String query)
    {
        // Worked example: "+44 " trims to "+44" for the name match and "44" for the code match, so
        // any country whose code starts with 44 is kept. A blank query keeps every country,
        // because every name contains the empty string.
        String text = query.trim().toLowerCase(Locale.getDefault());
        String code = text.startsWith("+") ? text.substring(1) : text;
        List<Country> matching = new ArrayList<>();
        for (Country country : countries)
        {
            // A name matches anywhere in its text, but a code matches only from its start, so "4"
            // finds codes 44 and 49 but not 34.
            if (country.getName().toLowerCase(Locale.getDefault()).contains(text)
                || country.getPhoneCode().startsWith(code))
            {
                matching.add(country);
            }
        }
        adapter.clear();
        adapter.addAll(matching);
        markOriginalCountry();
    }

    private void markOriginalCountry()
    {
        // Positions from the previous filter no longer apply, so old checks are cleared before the
        // original country is found again by its ISO code.
        countryList.clearChoices();
        countryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With no original country the loop does not run and no row is marked.
        for (int position = 0; originalCountry != null && position < adapter.getCount(); position++)
        {
            if (adapter.getItem(position).getIso().equals(originalCountry.getIso()))
            {
                countryList.setItemChecked(position, true);
            }
        }
    }

    private void returnCountry(Country country)
    {
        // The picked Country is sent back serialized under the result extra.
        setResult(RESULT_OK, new Intent().putExtra("result.selected.country.extra", country));
        finish();
    }
}
