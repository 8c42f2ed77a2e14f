/*
 * Shows legal documents such as the privacy policy and terms of use in a WebView, and builds the
 * intents that open them. The static factories put a title and URL into extras for an explicit
 * intent to this activity. Its WebViewClient reports finished loads and main-frame errors to the
 * base class and routes links. Privacy and terms links relaunch this screen with the link from the
 * configuration repository and finish the current one. PDFs reload through an embedded online
 * document viewer, mailto and tel links go to email and dialer apps, and other links get default
 * handling.
 */
package via.rider.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import hamilton.rider.R;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.LocalRiderConfigurationRepository;

/**
 * A class that provides views for external links.
 */
public class LegalAgreementsWebViewActivity extends BaseWebViewActivity
{
    private static final ViaLogger logger = ViaLogger.getLogger(LegalAgreementsWebViewActivity.class);

    /**
     * Builds an explicit intent to this activity carrying the title and the URL under keys named
     * for BaseWebViewActivity.
     */
    public static Intent createWebViewIntent(
        Context context, String activityTitle, String linkToLoad)
    {
        Intent intent = new Intent(context, LegalAgreementsWebViewActivity.class);
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE", activityTitle);
        intent.putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD", linkToLoad);

        return intent;
    }

    /**
     * Get intent which can be used for launching the privacy policy screen.
     *
     * @param context      the context
     * @param repository   Configuration Repository
     * @return an intent with title of Privacy policy and link of privacy policy.
     */
    public static Intent createPrivacyPolicyIntent(
        Context context, LocalRiderConfigurationRepository repository)
    {
        // Resolves the localized title; the URL comes from the configuration repository rather
        // than being fixed here.
        String title = context.getResources()
                              .getString(R.string.privacy_policy_title);

        return createWebViewIntent(context, title, repository.getPrivacyPolicyLink());
    }

    /**
     * Get intent which can be used for launching the terms of use screen.
     *
     * @param context      the context
     * @param repository   Configuration Repository
     * @return an intent with title of Terms of use and link of terms of use.
     */
    public static Intent createTermsOfUseIntent(
        Context context, LocalRiderConfigurationRepository repository)
    {
        String title = context.getResources()
                              .getString(R.string.terms_of_use_title);
        return createWebViewIntent(context, title, repository.getTermsOfUseLink());
    }

    /**
     * Recipient and CC are wrapped in one-element arrays because EXTRA_EMAIL and EXTRA_CC take
     * string arrays; a null cc stores null rather than an array holding null.
     */
    public static Intent createEmailIntent(
        Context context, String to, String subject, String body, String cc)
    {
        logger.info("Open email");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[] {cc});
        // The message/rfc822 MIME type narrows the matching apps to ones that handle email.
        intent.setType("message/rfc822");

        return intent;
    }

    @Override
    protected boolean isBackEnabled()
    {
        return true;
    }

    @Override
    protected void configureWebView(WebView webView)
    {
        super.configureWebView(webView);

        /*
         * Enable zoom & hide default controls
         */
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Built-in zoom turns on pinch gestures, while the previous line keeps the on-screen zoom
        // buttons hidden.
        webView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    protected WebViewClient createWebViewClient()
    {
        return new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The base class is told which URL loaded before the loading indicator is cleared.
                onPageLoaded(url);
                super.onPageFinished(view, url);
                setLoading(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);

                // Only main-frame failures are reported, so a failing image or script on a page
                // that did load does not raise a page error; a null error or description is passed
                // on as null.
                if (request.isForMainFrame())
                {
                    CharSequence desc = error != null ? error.getDescription() : null;
                    onReceivedLoadError(request.getUrl(), desc != null ? desc.toString() : null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean overrideUrl;

                // For an empty URL the client is detached from the WebView and the default
                // decision is returned.
                if (TextUtils.isEmpty(url))
                {
                    getWebView().setWebViewClient(null);
                    overrideUrl = super.shouldOverrideUrlLoading(view, url);
                }
                else if (url.contains("http://transit-app.example/privacy-policy"))
                {
                    // Matched by substring, so added query parameters still match; returning true
                    // stops the WebView from loading the link itself.
                    openPrivacyPolicy();
                    overrideUrl = true;
                }
                else if (url.contains("http://transit-app.example/terms-of-use"))
                {
                    openTermsOfUse();
                    overrideUrl = true;
                }
                else if (url.contains(".pdf"))
                {
                    // Any URL containing .pdf, even in its query, is reloaded inside the embedded
                    // Google Docs viewer; encoding keeps the PDF URL's own query characters from
                    // breaking the viewer's url parameter.
                    getWebView().loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                    overrideUrl = true;
                }
                else if (url.startsWith("mailto:"))
                {
                    // Splits the mailto URI into recipient, subject, body and cc for the email
                    // intent.
                    MailTo mailToData = MailTo.parse(url);

                    Intent intent = createEmailIntent(
                        LegalAgreementsWebViewActivity.this, mailToData.getTo(), mailToData.getSubject(),
                        mailToData.getBody(), mailToData.getCc());
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Without an email app the failure is only logged; returning true still
                        // stops the WebView from trying to load the mailto link.
                        logger.warning("No app handles email", e);
                    }
                    overrideUrl = true;
                }
                else if (url.startsWith("tel:"))
                {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        logger.warning("No app dials numbers", e);
                    }
                    overrideUrl = true;
                }
                else
                {
                    // Every other URL gets the default WebViewClient decision.
                    overrideUrl = super.shouldOverrideUrlLoading(view, url);
                }

                return overrideUrl;
            }
        };
    }

    @Nullable
    @Override
    protected String getInitialUrl()
    {
        return null;
    }

    @Override
    protected boolean isExternalLinkHandled()
    {
        return true;
    }

    public void openPrivacyPolicy()
    {
        logger.info("Open privacy policy");
        // repository is the configuration repository inherited from the base class.
        Intent intent = createPrivacyPolicyIntent(this, repository);
        launchIntent(intent);
        // Finishing after the launch means going back skips the page that held the link.
        finish();
    }

    public void openTermsOfUse()
    {
        logger.info("Open terms of use");
        Intent intent = createTermsOfUseIntent(this, repository);
        launchIntent(intent);
        finish();
    }
}
