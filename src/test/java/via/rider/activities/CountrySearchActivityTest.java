/*
 * Drives the phone-country picker end to end under Robolectric. Tapping the picker on the
 * forgot-password screen starts the search screen for a result, openSearch builds that screen from
 * the captured intent, and returnResult hands its result back. The helpers must run in that order,
 * since returnResult expects the search screen to have already finished.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import hamilton.rider.R;
import via.rider.configurations.Country;
import via.rider.design_system.ui.PlexCountryCodePickerView;
import via.rider.design_system.ui.PlexInputFieldView;

@RunWith(RobolectricTestRunner.class)
public class CountrySearchActivityTest
{
    @Test
    public void tappedCountryBecomesThePhoneCountry()
    {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)).setup().get();
        PlexCountryCodePickerView picker = forgot.findViewById(R.id.countryCodePickerView);
        PlexInputFieldView input = forgot.findViewById(R.id.phoneNumberInputFieldView);

        CountrySearchActivity search = openSearch(forgot);
        ListView list = search.findViewById(R.id.countryList);
        // The list starts with every supported region, hence well over 200 entries, and the
        // current country is already checked.
        assertTrue(list.getCount() > 200);
        assertEquals("US", ((Country) list.getItemAtPosition(list.getCheckedItemPosition())).getIso());
        EditText query = search.findViewById(R.id.searchField);
        // The "+44" query keeps four entries, while a name fragment narrows the list to one row.
        query.setText("+44");
        assertEquals(4, list.getCount());
        query.setText("united k");
        assertEquals(1, list.getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("+44", row.getText().toString());
        // Picking the row finishes the search screen, which returnResult asserts before it
        // delivers the result.
        list.performItemClick(null, 0, 0);
        returnResult(forgot, search);

        assertEquals("GB", picker.getSelectedCountry().getIso());
        assertEquals("+44", ((TextView) picker.getChildAt(0)).getText().toString());
        // The input shows the number grouped by the newly picked country's rules, while getText
        // still returns the bare digits.
        input.setText("02079460321");
        assertEquals("020 7946 0321", ((TextView) input.getChildAt(0)).getText().toString());
        assertEquals("02079460321", input.getText());

        search = openSearch(forgot);
        // Backing out of the search screen also finishes it, but the earlier pick stays.
        search.getOnBackPressedDispatcher().onBackPressed();
        returnResult(forgot, search);
        assertEquals("GB", picker.getSelectedCountry().getIso());
    }

    private static CountrySearchActivity openSearch(ForgotPasswordActivity forgot)
    {
        forgot.findViewById(R.id.countryCodePickerView).performClick();
        Intent intent = shadowOf(forgot).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CountrySearchActivity.class, intent).setup().get();
    }

    private static void returnResult(ForgotPasswordActivity forgot, Activity search)
    {
        ShadowActivity shadow = shadowOf(search);
        // receiveResult matches the result to the pending request through the search screen's
        // launch intent, so that intent must be the one the picker started.
        assertTrue(search.isFinishing());
        shadowOf(forgot).receiveResult(search.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
