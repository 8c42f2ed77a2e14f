package via.rider.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;

import hamilton.rider.R;
import via.rider.infra.logging.ViaLogger;

/**
 * A screen showing one web page under a toolbar with the title from EXTRA_ACTIVITY_TITLE. It loads
 * getInitialUrl(), or else the URL in EXTRA_URL_TO_LOAD.
 */
public abstract class BaseWebViewActivity extends ToolbarActivity
{
    private static final ViaLogger logger = ViaLogger.getLogger(BaseWebViewActivity.class);

    private WebView webView;

    @Nullable
    protected abstract String getInitialUrl();

    /**
     * @return whether back steps through the page's history before leaving the screen
     */
    protected abstract boolean isBackEnabled();

    /**
     * @return whether the links tapped in the page go to createWebViewClient()'s client, rather
     * than to the web view's own handling
     */
    protected abstract boolean isExternalLinkHandled();

    protected WebViewClient createWebViewClient()
    {
        return new WebViewClient();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_web_view;
    }

    @Override
    public int getToolbarId()
    {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE");
        if (!TextUtils.isEmpty(title))
        {
            ((TextView) findViewById(R.id.toolbar_title)).setText(title);
            setTitle(title);
        }

        webView = findViewById(R.id.webView);
        configureWebView(webView);
        if (isExternalLinkHandled())
        {
            webView.setWebViewClient(createWebViewClient());
        }

        String url = getInitialUrl() != null ? getInitialUrl() :
            getIntent().getStringExtra("via.rider.activities.BaseWebViewActivity.EXTRA_URL_TO_LOAD");
        setLoading(true);
        webView.loadUrl(url);
    }

    protected void configureWebView(WebView webView)
    {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void applyWindowInsets(Insets insets)
    {
        toolbar.setPadding(0, insets.top, 0, 0);
        findViewById(R.id.activityRootView).setPadding(0, 0, 0, insets.bottom);
    }

    @Override
    public void onBackPressed()
    {
        if (isBackEnabled() && webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }

    public WebView getWebView()
    {
        return webView;
    }

    protected void onPageLoaded(String url)
    {
        logger.debug("Loaded " + url);
    }

    protected void setLoading(boolean isLoading)
    {
        findViewById(R.id.progress_layout).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * The page itself failed to load: the rider is told and the progress goes.
     */
    protected void onReceivedLoadError(Uri url, String description)
    {
        logger.error("Failed to load " + url + ": " + description);
        setLoading(false);
        showApiError(null, null);
    }
}
