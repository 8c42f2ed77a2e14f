/*
 * Checks the legal-agreements web screen in three ways. Its intent factories set the toolbar title
 * and the loaded URL. Its WebViewClient routes tapped links to a document viewer, e-mail, the
 * dialer or a new web screen. Only main-frame load errors raise a dialog. Robolectric shadows
 * expose the last loaded URL, the started intents and the installed client.
 */
package via.rider.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import hamilton.rider.R;
import via.rider.repository.LocalRiderConfigurationRepository;

@RunWith(RobolectricTestRunner.class)
public class LegalAgreementsWebViewActivityTest
{
    private static LegalAgreementsWebViewActivity open(Intent intent)
    {
        return Robolectric.buildActivity(LegalAgreementsWebViewActivity.class, intent).setup().get();
    }

    private static void assertShows(LegalAgreementsWebViewActivity activity, String title, String url)
    {
        assertEquals(title, ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(url, shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void intentsOpenTheScreenWithTitleAndLink()
    {
        // The privacy and terms links come from the locally stored rider configuration that this
        // repository reads.
        LocalRiderConfigurationRepository repository =
            new LocalRiderConfigurationRepository(RuntimeEnvironment.getApplication());
        LegalAgreementsWebViewActivity privacy = open(LegalAgreementsWebViewActivity.createPrivacyPolicyIntent(
            RuntimeEnvironment.getApplication(), repository));
        assertShows(privacy, "Privacy Policy", "http://transit-app.example/privacy-policy");
        // Pinch zoom is on with built-in controls, but the on-screen zoom buttons are hidden.
        assertTrue(privacy.getWebView().getSettings().supportZoom());
        assertTrue(privacy.getWebView().getSettings().getBuiltInZoomControls());
        assertFalse(privacy.getWebView().getSettings().getDisplayZoomControls());

        assertShows(open(LegalAgreementsWebViewActivity.createTermsOfUseIntent(RuntimeEnvironment.getApplication(),
            repository)), "Terms of Use", "http://transit-app.example/terms-of-use");
        assertShows(open(LegalAgreementsWebViewActivity.createWebViewIntent(RuntimeEnvironment.getApplication(),
            "Fares", "http://transit-app.example/fares")), "Fares", "http://transit-app.example/fares");
    }

    @Test
    public void tappedLinksOpenTheirTarget()
    {
        LegalAgreementsWebViewActivity activity = open(LegalAgreementsWebViewActivity.createWebViewIntent(
            RuntimeEnvironment.getApplication(), "Fares", "http://transit-app.example/fares"));
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning true means the client handled the link itself. A PDF link is reloaded inside
        // an embedded viewer URL that carries the original address percent-encoded, with ":" as
        // %3A and "/" as %2F.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://transit-app.example/fares.pdf"));
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2Ftransit-app.example%2Ffares.pdf",
            shadowOf(webView).getLastLoadedUrl());

        // The mailto address, subject, body and cc are split into the matching ACTION_SEND extras,
        // with the addresses as string arrays.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@transit-app.example?subject=Fares&body=Hi&cc=a@b.example"));
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"help@transit-app.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Fares", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[] {"a@b.example"}, email.getStringArrayExtra(Intent.EXTRA_CC));

        // A tel link opens the dialer with the same URI rather than placing the call.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+12125550143"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+12125550143", dial.getDataString());

        // Any other link returns false, so the WebView loads it in place and no intent starts.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://transit-app.example/other"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With activity checking on, Robolectric throws when nothing can handle an intent. The
        // client still reports both links as handled and the screen stays open, so that failure is
        // caught.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@transit-app.example"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+12125550143"));
        assertFalse(activity.isFinishing());

        // A link to the terms page opens a fresh web screen titled "Terms of Use" and closes this
        // one.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://transit-app.example/terms-of-use"));
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals("Terms of Use", terms.getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE"));
        assertTrue(activity.isFinishing());

        // An empty URL is expected to leave the WebView without a client.
        client.shouldOverrideUrlLoading(webView, "");
        assertNull(shadowOf(webView).getWebViewClient());
    }

    @Test
    public void onlyMainFrameErrorsAreReported()
    {
        LegalAgreementsWebViewActivity activity = open(LegalAgreementsWebViewActivity.createWebViewIntent(
            RuntimeEnvironment.getApplication(), "Fares", "http://transit-app.example/fares"));
        WebView webView = activity.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A stub error for a failed host lookup; only the request's main-frame flag differs
        // between the two calls.
        WebResourceError error = new WebResourceError()
        {
            @Override
            public int getErrorCode()
            {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription()
            {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };

        // A failed sub-resource such as an image is ignored: no dialog appears, and the progress
        // overlay stays up.
        client.onReceivedError(webView, request("http://transit-app.example/logo.png", false), error);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout).getVisibility());

        // A main-frame failure shows the error dialog and hides the progress overlay.
        client.onReceivedError(webView, request("http://transit-app.example/fares", true), error);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
    }

    private static WebResourceRequest request(String url, boolean mainFrame)
    {
        // A minimal request whose URL and main-frame flag vary; the other members return fixed
        // values that a plain GET would have.
        return new WebResourceRequest()
        {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
