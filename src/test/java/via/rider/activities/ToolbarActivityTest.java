/*
 * Tests toolbar behavior that the screens share: the up arrow closing a web screen, and the
 * toolbar title read from stored configuration on the tickets screen.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import hamilton.rider.R;
import via.rider.ViaRiderApplication;
import via.rider.activities.tickets.NativeTicketsActivity;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.testing.RiderTesting;

@RunWith(RobolectricTestRunner.class)
public class ToolbarActivityTest
{
    @Test
    public void upArrowSetsTheNavigationFlagAndCloses()
    {
        LegalAgreementsWebViewActivity activity = Robolectric.buildActivity(LegalAgreementsWebViewActivity.class,
            LegalAgreementsWebViewActivity.createWebViewIntent(RuntimeEnvironment.getApplication(), "Fares",
                "http://transit-app.example/fares")).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals("Close", toolbar.getNavigationContentDescription());

        // A menu item with android.R.id.home stands in for tapping the toolbar's navigation icon.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        // Up navigation sets the application-wide navigation flag, marks the screen as navigated
        // up and finishes it.
        assertTrue(ViaRiderApplication.getInstance().getNavigationFlag());
        assertTrue(activity.navigatedUp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarTitleComesFromTheStoredConfiguration()
    {
        // The tickets screen needs the test server and a signed-in rider before it is built.
        RiderTesting.server();
        RiderTesting.signIn(1001, "token-dana-1001", 7);
        TextView title = Robolectric.buildActivity(NativeTicketsActivity.class).setup().get()
            .findViewById(R.id.toolbar_title);
        // With no stored title, the toolbar title is empty.
        assertEquals("", title.getText().toString());

        // commit() writes synchronously, so the screen built next reads the new title.
        RuntimeEnvironment.getApplication()
            .getSharedPreferences(LocalRiderConfigurationRepository.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
            .putString("via.rider.repository.TICKETS_TOOLBAR_TITLE", "My passes").commit();
        NativeTicketsActivity activity = Robolectric.buildActivity(NativeTicketsActivity.class).setup().get();
        assertEquals("My passes", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The same value also becomes the activity title.
        assertEquals("My passes", activity.getTitle().toString());
    }
}
