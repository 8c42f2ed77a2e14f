/*
 * Turns each value collected from a flow into a generic server-error dialog. Before showing it,
 * the collector hides the delegate's progress dialog. The error's own message is never shown.
 */
package via.rider.features.payments.delegates

import hamilton.rider.R
import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.dialog.models.DialogConfig

class WebPaymentErrorCollector<T>(private val delegate: WebPaymentErrorDelegate) : FlowCollector<T> {


    override suspend fun emit(value: T) {
        // This is an unchecked cast, so a value that is not a Throwable throws ClassCastException.
        showError(value as Throwable)
    }

    suspend fun showError(error: Throwable) {
        // The progress dialog is hidden before the error dialog is shown, so no spinner stays up
        // behind it.
        delegate.showProgressDialog(false)

        delegate.dialogManager.showDialog(
            DialogConfig(
                dialogTag = "web_payment_error_dialog",
                message = delegate.context.getString(R.string.error_server),
                buttonText = delegate.context.getString(R.string.ok),
                primaryButtonListener = ::doNothing
            )
        )
    }

    private fun doNothing() {
    }
}
