/*
 * Drives PaymentDrawerActivity under Robolectric against the rider server from RiderTesting. Each
 * test signs a rider in, opens the screen through its own createIntent with a list of payment
 * methods, and checks both the screen and the server state, read back as JSON. The screen checks
 * cover the enter animation, the hidden header, a bottom sheet that expands only after a delay,
 * inset padding and which row is checked. A click is answered asynchronously, so checks after it
 * wait with RiderTesting.waitUntil. The first test follows a successful default change; the second
 * covers a method the server rejects, closing by collapse, and a null list.
 */
package via.rider.features.payments.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import hamilton.rider.R;
import riderserver.RiderServer;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.features.payment_methods.model.PaymentMethod;
import via.rider.testing.RiderTesting;

@RunWith(RobolectricTestRunner.class)
public class PaymentDrawerActivityTest
{
    /**
     * The result extra key is written out as a literal, so the test fails if the activity starts
     * using a different key.
     */
    private static final String CHANGED = "via.rider.activities.RemoteTicketsActivity.EXTRA_IS_DEFAULT_PAYMENT_CHANGED";

    /**
     * Builds the Intent with the activity's own factory, with a null second argument, and runs
     * setup() so the activity is created, started and resumed before any check.
     */
    private static PaymentDrawerActivity open(List<Object> methods)
    {
        Intent intent = PaymentDrawerActivity.createIntent(RuntimeEnvironment.getApplication(), null, methods,
            AccessFromScreenEnum.MAP);
        return Robolectric.buildActivity(PaymentDrawerActivity.class, intent).setup().get();
    }

    /**
     * Two methods, with 501 flagged true; the list shows that one as the checked row.
     */
    private static List<Object> danasMethods()
    {
        return Arrays.asList(new PaymentMethod(501, "Visa •••• 4242", true),
            new PaymentMethod(502, "Mastercard •••• 4444", false));
    }

    /**
     * findViewByPosition returns null for positions that are not laid out, so this works only
     * after the list has had a layout pass showing the row.
     */
    private static CheckedTextView row(Activity activity, int position)
    {
        RecyclerView list = activity.findViewById(R.id.paymentMethodsView);
        return (CheckedTextView) list.getLayoutManager().findViewByPosition(position);
    }

    private static BottomSheetBehavior<View> sheet(Activity activity)
    {
        return BottomSheetBehavior.from(activity.findViewById(R.id.paymentBottomSheet));
    }

    /**
     * rider is a position in the server's riders array, not a rider id; findFirst().get() throws
     * NoSuchElementException if that rider has no method with this id.
     */
    private static boolean isDefault(RiderServer server, int rider, long methodId)
    {
        JsonObject method = server.state().getAsJsonArray("riders").get(rider).getAsJsonObject()
            .getAsJsonArray("paymentMethods").asList().stream().map(m -> m.getAsJsonObject())
            .filter(m -> m.get("id").getAsLong() == methodId).findFirst().get();
        return method.get("isDefault").getAsBoolean();
    }

    /**
     * Advances the paused main looper clock by one second, which runs delayed work such as the
     * sheet's expansion.
     */
    private static void expand()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void choosingAMethodMakesItTheDefault()
    {
        RiderServer server = RiderTesting.server();
        RiderTesting.signIn(1001, "token-dana-1001", 7);
        long opened = SystemClock.uptimeMillis();
        PaymentDrawerActivity activity = open(danasMethods());

        assertEquals(R.anim.bt_slide_in_up, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(View.GONE, activity.findViewById(R.id.headerView).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(activity).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 399 - SystemClock.uptimeMillis()));
        // Still collapsed at 399 ms, so the expansion is scheduled at least 400 ms after opening;
        // the extra second below must reach it.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet(activity).getState());
        expand();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(activity).getState());
        // Insets of 5, 24, 7, 48 (left, top, right, bottom) for the system bars; the expected
        // padding of 0, 24, 0, 48 shows only the top and bottom insets become padding on the root
        // view.
        ViewCompat.dispatchApplyWindowInsets(activity.findViewById(android.R.id.content),
            new WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(5, 24, 7, 48))
                .build());
        View root = activity.findViewById(R.id.activityRootView);
        assertEquals(Arrays.asList(0, 24, 0, 48), Arrays.asList(root.getPaddingLeft(), root.getPaddingTop(),
            root.getPaddingRight(), root.getPaddingBottom()));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.paymentMethodsView)).getItemDecorationCount());
        assertEquals("Visa •••• 4242", row(activity, 0).getText().toString());
        assertTrue(row(activity, 0).isChecked());

        // The click sends the change to the server; the activity sets RESULT_OK only once the
        // answer arrives, hence the wait.
        row(activity, 1).performClick();
        RiderTesting.waitUntil(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(CHANGED, false));
        // Server state and the list agree: 502 is now the default for the first seeded rider, 501
        // no longer is, and the checked mark has moved with it.
        assertTrue(isDefault(server, 0, 502));
        assertFalse(isDefault(server, 0, 501));
        assertTrue(row(activity, 1).isChecked());
        assertFalse(row(activity, 0).isChecked());
    }

    @Test
    public void unknownMethodChangesNothingAndCollapsingCloses()
    {
        RiderServer server = RiderTesting.server();
        // Same two methods, but with a different rider signed in, so choosing 502 is refused by
        // the server and the answer appears as a dialog.
        RiderTesting.signIn(1002, "token-omar-1002", 7);
        PaymentDrawerActivity activity = open(danasMethods());
        expand();

        row(activity, 1).performClick();
        RiderTesting.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("This payment method is not on your account.", message.getText().toString());
        // No result was set, so the code stays at the Activity default RESULT_CANCELED, and
        // neither rider's defaults on the server moved.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(row(activity, 0).isChecked());
        assertFalse(row(activity, 1).isChecked());
        assertTrue(isDefault(server, 0, 501));
        assertTrue(isDefault(server, 1, 601));

        // hideBottomSheet does not finish right away; the activity finishes only once the looper
        // has run the collapse.
        assertFalse(activity.isFinishing());
        activity.hideBottomSheet();
        expand();
        assertTrue(activity.isFinishing());

        // A null method list gives an adapter with zero items rather than a failure to open.
        RecyclerView empty = open(null).findViewById(R.id.paymentMethodsView);
        assertEquals(0, empty.getAdapter().getItemCount());
    }
}
