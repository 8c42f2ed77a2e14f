/*
 * Runs one JUnit test as a walk through the app's screens in a fixed order. The server and session
 * come first, then each screen goes through show(), which builds it, waits until its loaded
 * condition holds, prints its visible texts depth-first and draws its decor view to a PNG. The
 * privacy-policy activity stays alive and serves as the Context for the special-settings Intent
 * and as the owner of the delete-account dialog, which is printed and drawn the same way.
 */
package via.rider.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

import via.rider.activities.CountrySearchActivity;
import via.rider.activities.ForgotPasswordActivity;
import via.rider.activities.LegalAgreementsWebViewActivity;
import via.rider.activities.concessions.ConcessionsActivity;
import via.rider.activities.tickets.NativeTicketsActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.dialog.DefaultAnnouncementDialog;
import hamilton.rider.R;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.features.delete_account.dialog.DeleteAccountDialog;
import via.rider.features.payment_methods.model.PaymentMethod;
import via.rider.features.payments.activity.PaymentDrawerActivity;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.entity.announcement.AnnouncementButton;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.repository.LocalRiderConfigurationRepository;
import via.rider.testing.RiderTesting;

/**
 * The start: does what the host app would (its launcher and map screen are not part of this code).
 * It starts the rider server stand-in, stores the signed-in rider as the sign-in screens do, opens
 * each screen through the Intent its class builds, prints the texts it shows and writes a picture
 * of it to target/start/. Run with: mvn -B test -Dtest=RiderAppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RiderAppStart
{
    @Test
    public void start() throws IOException
    {
        // Server and sign-in come before any screen is built, so every screen's setup sees the
        // seed state and the stored rider.
        RiderTesting.server();
        RiderTesting.signIn(1001, "token-dana-1001", 7);

        // A condition that is always true counts the screen as loaded after setup(); waitUntil
        // still idles the main looper once before testing it.
        show("forgot-password", new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class),
            ForgotPasswordActivity.class, activity -> true);
        show("country-search", new Intent(RuntimeEnvironment.getApplication(), CountrySearchActivity.class),
            CountrySearchActivity.class, activity -> true);

        // Kept because later steps need a live activity: the special-settings Intent and the
        // dialog are both built from it.
        LegalAgreementsWebViewActivity legal = show("privacy-policy", LegalAgreementsWebViewActivity.createPrivacyPolicyIntent(
            RuntimeEnvironment.getApplication(), new LocalRiderConfigurationRepository(RuntimeEnvironment.getApplication())),
            LegalAgreementsWebViewActivity.class, activity -> true);

        // Loaded once the progress layout is GONE; waitUntil keeps idling the looper and fails
        // with an AssertionError after about 10 seconds if it never hides.
        show("special-settings", ConcessionsActivity.createIntent(legal, new WavInfo(true), "side_menu", null),
            ConcessionsActivity.class, activity -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        show("tickets", NativeTicketsActivity.createIntent(RuntimeEnvironment.getApplication()),
            NativeTicketsActivity.class, activity -> activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);

        // Three methods, so the picture shows more than the tests use; the condition advances the
        // looper one second because the sheet only expands at least 400 ms after opening.
        show("payment-drawer", PaymentDrawerActivity.createIntent(RuntimeEnvironment.getApplication(), null,
            Arrays.asList(new PaymentMethod(501, "Visa •••• 4242", true), new PaymentMethod(502, "Mastercard •••• 4444", false),
                new PaymentMethod(503, "Amex •••• 8431", false)), AccessFromScreenEnum.MAP),
            PaymentDrawerActivity.class, activity -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return true;
            });

        // Unlike the unit test, this passes the GENERAL type; the callback prints the tapped
        // button's label.
        Dialog dialog = new DeleteAccountDialog(legal, DefaultAnnouncementDialog.AnnouncementType.GENERAL,
            new Announcement("Delete your account?", "Your rides, tickets and payment methods will be removed.",
                Arrays.asList(new AnnouncementButton("Keep my account", AnnouncementButtonAction.DISMISS),
                    new AnnouncementButton("Delete account", null))),
            button -> System.out.println("Tapped: " + button.getLabel()));
        dialog.show();
        // Runs the work show() posted on the main looper, so the dialog is ready before its decor
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        print("delete-account dialog", dialog.getWindow().getDecorView());
        picture("delete-account-dialog", dialog.getWindow().getDecorView());
    }

    /**
     * Opens the screen, waits until it has loaded (the condition), prints its texts and pictures it.
     */
    private static <T extends Activity> T show(String name, Intent intent, Class<T> screen, Predicate<T> loaded)
        throws IOException
    {
        // ActivityController.setup() moves the activity through create, start and resume and makes
        // it visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RiderTesting.waitUntil(() -> loaded.test(activity));
        View root = activity.getWindow().getDecorView();
        print(name, root);
        picture(name, root);
        return activity;
    }

    private static void print(String name, View root)
    {
        System.out.println("== " + name);
        printTexts(root);
    }

    private static void printTexts(View view)
    {
        // Returns for INVISIBLE and GONE alike and skips the whole subtree, so visible children of
        // a hidden parent are not printed.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels print; empty texts are left
        // out. Children are visited in index order, so the output follows layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void picture(String name, View root) throws IOException
    {
        // Bitmap.createBitmap throws for a width or height of 0, which a view that was never laid
        // out would have, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
            Bitmap.Config.ARGB_8888);
        // Real pixels come from the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and a second picture with the
        // same name overwrites the first.
        File file = new File("target/start/" + name + ".png");
        // Creates target/start on first use; if it already exists, mkdirs does nothing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }
}
