/*
 * Tests the tickets screen. After sign-in it fetches the rider's tickets from the in-process
 * server and shows them as pages with previous and next buttons. It shows an empty view when there
 * are none, and a dialog that closes the screen when loading fails. Progress hides when a load
 * ends, so waitForLoad marks when views can be read; analytics events are read back from the log
 * in order.
 */
package via.rider.activities.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.testing.RiderTesting.server;
import static via.rider.testing.RiderTesting.signIn;
import static via.rider.testing.RiderTesting.waitUntil;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import hamilton.rider.R;
import riderserver.RiderServer;
import via.rider.repository.LocalRiderConfigurationRepository;

@RunWith(RobolectricTestRunner.class)
public class NativeTicketsActivityTest
{
    private static ActivityController<NativeTicketsActivity> open(long riderId, String token)
    {
        // Sign-in comes before the screen is built, so the first load already uses this rider's
        // token.
        signIn(riderId, token, 7);
        return Robolectric.buildActivity(NativeTicketsActivity.class,
            NativeTicketsActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    }

    private static void waitForLoad(NativeTicketsActivity activity)
    {
        // Waits for the progress overlay to hide, which happens once the server's answer is
        // handled, whether the load succeeded or failed.
        waitUntil(() -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
    }

    private static String text(NativeTicketsActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String pageDescription(NativeTicketsActivity activity)
    {
        return activity.findViewById(R.id.ticketsViewPager).getContentDescription().toString();
    }

    private static int visibility(NativeTicketsActivity activity, int id)
    {
        return activity.findViewById(id).getVisibility();
    }

    private static void tap(NativeTicketsActivity activity, int id)
    {
        activity.findViewById(id).performClick();
        // Idling the main looper lets the pager's page change settle before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page, laid out in the pager, that shows the ticket of this name. */
    private static View page(NativeTicketsActivity activity, String name)
    {
        ViewGroup pager = activity.findViewById(R.id.ticketsViewPager);
        // Only pages the pager currently holds as children are searched; if none shows the name,
        // the AssertionError names the missing ticket.
        for (int i = 0; i < pager.getChildCount(); i++)
        {
            TextView ticketName = pager.getChildAt(i).findViewById(R.id.ticketName);
            if (name.equals(ticketName.getText().toString()))
            {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page for " + name);
    }

    private static List<String> analytics()
    {
        // Robolectric resets ShadowLog for each test, so this returns only the events this test
        // caused, in order.
        return ShadowLog.getLogsForTag("AnalyticsLogger").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void showsRiderTicketsAndPagesThroughThem()
    {
        RiderServer server = server();
        // The stored toolbar title must be written before the screen opens if it is to appear in
        // the toolbar.
        RuntimeEnvironment.getApplication().getSharedPreferences(LocalRiderConfigurationRepository.PREFERENCES_NAME,
            Context.MODE_PRIVATE).edit().putString("via.rider.repository.TICKETS_TOOLBAR_TITLE", "Passes").commit();
        NativeTicketsActivity activity;
        // Holding the server's lock keeps the answer back while the progress is checked.
        synchronized (server)
        {
            activity = open(1001, "token-dana-1001").get();
            assertEquals(View.VISIBLE, visibility(activity, R.id.progress_layout));
        }

        waitForLoad(activity);
        assertEquals("Passes", text(activity, R.id.toolbar_title));
        assertEquals("Dana's tickets", text(activity, R.id.tvScreenTitle));
        // The subtitle counts the rider's tickets, and the pager's content description gives the
        // current position out of the total.
        assertEquals("Show one of your 3 tickets to the driver when you board", text(activity, R.id.tvScreenSubTitle));
        assertEquals("Ticket 1 of 3", pageDescription(activity));
        View first = page(activity, "Monthly pass");
        assertEquals("Adult", ((TextView) first.findViewById(R.id.ticketRiderType)).getText().toString());
        assertEquals("Valid until 2027-01-31", ((TextView) first.findViewById(R.id.ticketValidUntil)).getText().toString());

        // In left-to-right layout the right button moves forward, and the next page sits to the
        // right of the first. Each tap is logged as a "next" action after the load result.
        tap(activity, R.id.ticketRightButton);
        assertEquals("Ticket 2 of 3", pageDescription(activity));
        assertTrue(page(activity, "Day pass").getLeft() > first.getLeft());
        assertEquals(List.of("ticket_load_result {source=side_menu, result=success, tickets_count=3}",
            "ticket_action_click {action=next}"), analytics());
    }

    @Test
    public void buttonsHideAtThePagerEndsAndResumeReloads()
    {
        RiderServer server = server();
        ActivityController<NativeTicketsActivity> controller = open(1001, "token-dana-1001");
        NativeTicketsActivity activity = controller.get();
        waitForLoad(activity);
        // On the first page the back button is invisible rather than gone, so it keeps its space;
        // on the last page the forward button is hidden the same way.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ticketLeftButton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ticketRightButton));

        tap(activity, R.id.ticketRightButton);
        assertEquals(View.VISIBLE, visibility(activity, R.id.ticketLeftButton));
        tap(activity, R.id.ticketRightButton);
        assertEquals("Ticket 3 of 3", pageDescription(activity));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ticketRightButton));
        tap(activity, R.id.ticketLeftButton);
        assertEquals("Ticket 2 of 3", pageDescription(activity));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ticketRightButton));

        // Removing the first ticket on the server and then resuming makes the screen reload with
        // progress showing. The pager then starts at the first of the two remaining tickets.
        server.state().getAsJsonArray("riders").get(0).getAsJsonObject().getAsJsonArray("tickets").remove(0);
        synchronized (server)
        {
            controller.pause().resume();
            assertEquals(View.VISIBLE, visibility(activity, R.id.progress_layout));
        }
        waitForLoad(activity);
        assertEquals("Ticket 1 of 2", pageDescription(activity));
    }

    @Test
    @Config(qualifiers = "iw-ldrtl")
    public void rightToLeftSwapsTheButtonsAndRunsPagesLeftwards()
    {
        server();
        NativeTicketsActivity activity = open(1001, "token-dana-1001").get();
        waitForLoad(activity);
        // In right-to-left layout the buttons swap roles: the left one moves forward, and on the
        // first page the right one is hidden.
        assertEquals("Next ticket", activity.findViewById(R.id.ticketLeftButton).getContentDescription().toString());
        assertEquals("Previous ticket", activity.findViewById(R.id.ticketRightButton).getContentDescription().toString());
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ticketRightButton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ticketLeftButton));
        // Pages run leftwards, so later tickets lie to the left of earlier ones.
        assertTrue(page(activity, "Day pass").getLeft() < page(activity, "Monthly pass").getLeft());

        tap(activity, R.id.ticketLeftButton);
        tap(activity, R.id.ticketLeftButton);
        assertEquals("Ticket 3 of 3", pageDescription(activity));
        assertTrue(page(activity, "Single ride").getLeft() < page(activity, "Day pass").getLeft());
        assertEquals(View.INVISIBLE, visibility(activity, R.id.ticketLeftButton));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ticketRightButton));
        tap(activity, R.id.ticketRightButton);
        assertEquals("Ticket 2 of 3", pageDescription(activity));
        // Moving back is logged as the "back" action.
        assertEquals("ticket_action_click {action=back}", analytics().get(analytics().size() - 1));
    }

    @Test
    public void noTicketsShowsServerMessageAndFailedLoadClosesAfterItsDialog()
    {
        server();
        NativeTicketsActivity empty = open(1002, "token-omar-1002").get();
        waitForLoad(empty);
        // A rider with no tickets sees the empty view, with the message the server sent, in place
        // of the pager.
        assertEquals(View.VISIBLE, visibility(empty, R.id.noTicketsView));
        assertEquals(View.GONE, visibility(empty, R.id.ticketsView));
        assertEquals("Omar, you have no tickets yet.", text(empty, R.id.emptyViewMessage));

        // An unknown token makes the load fail; dismissing its error dialog and draining the
        // looper closes the screen.
        NativeTicketsActivity failed = open(1003, "token-unknown").get();
        waitForLoad(failed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("We couldn't find your account. Please sign in again.",
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
        // Both loads are logged: a success with a count of zero, then a failure with no count.
        assertEquals(List.of("ticket_load_result {source=side_menu, result=success, tickets_count=0}",
            "ticket_load_result {source=side_menu, result=fail, tickets_count=null}"), analytics());
    }
}
