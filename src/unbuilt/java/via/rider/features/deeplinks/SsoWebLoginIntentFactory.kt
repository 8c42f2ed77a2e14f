/*
 * Builds the intent that opens the web login screen for an SSO deeplink. It appends the incoming
 * link's query string to the configured proxy redirect URL. The integration is looked up on each
 * call, and the returned intent carries the title, SSO flags and integration details as extras.
 */
package via.rider.features.deeplinks

import android.content.Context
import android.content.Intent
import android.net.Uri

import hamilton.rider.R

import via.rider.activities.WebLoginActivity
import via.rider.features.authentication.external.domain.sso_web.GetSsoWebIntegrationUseCase

class SsoWebLoginIntentFactory(
    private val getSsoWebIntegrationUseCase: GetSsoWebIntegrationUseCase,
) {

    fun buildWebLoginIntent(context: Context, intent: Intent): Intent {
        // The use case may return null; the !! then throws NullPointerException, so call this only
        // when an SSO web integration is configured.
        val integration = getSsoWebIntegrationUseCase()!!
        // Example: redirect R and link query a=1&b=2 give R?a=1&b=2; a link without a query gives
        // R?null.
        val url = integration.proxyWebUrlRedirect + "?" + intent.data?.query
        return Intent(context, WebLoginActivity::class.java).apply {
            // Starts the login screen in a fresh task, clearing any activities already in it.
            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            this.data = Uri.parse(url)
            putExtra(
                "via.rider.activities.BaseWebViewActivity.EXTRA_ACTIVITY_TITLE",
                context.getString(R.string.log_in_title),
            )
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_IS_SSO_LOGIN_RESULT", true)
            putExtra("via.rider.activities.BaseWebViewActivity.EXTRA_RESPONSE_MODE", true)
            putExtra(
                "via.rider.activities.BaseWebViewActivity.EXTRA_REDIRECT_URL",
                integration.proxyWebUrlRedirect,
            )
            putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_NAME", integration.webIntegrationType)
            putExtra("via.rider.activities.WebLoginActivity.EXTRA_INTEGRATION_TYPE", integration.webIntegrationType)
        }
    }
}
