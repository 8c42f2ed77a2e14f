package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hamilton.rider.R;
import via.rider.repository.LocalRiderConfigurationRepository;

@RunWith(RobolectricTestRunner.class)
public class LegalAgreementsWebViewActivityTest
{
    @Test
    public void privacyPolicyIntentShowsTitleAndLoadsLink()
    {
        Context context = RuntimeEnvironment.getApplication();
        LegalAgreementsWebViewActivity activity = Robolectric.buildActivity(LegalAgreementsWebViewActivity.class,
            LegalAgreementsWebViewActivity.createPrivacyPolicyIntent(context,
                new LocalRiderConfigurationRepository(context))).setup().get();

        assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        WebView webView = activity.getWebView();
        assertEquals("http://transit-app.example/privacy-policy", shadowOf(webView).getLastLoadedUrl());
    }
}
