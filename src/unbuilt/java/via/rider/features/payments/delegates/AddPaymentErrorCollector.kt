/*
 * Turns each value collected from a flow into an error dialog. emit casts the value to
 * PaymentErrorEvent and hands it to showPaymentError. That method shows a dialog with the event
 * error's message, or a generic server-error string when that message is null, through the
 * delegate's dialog manager.
 */
package via.rider.features.payments.delegates

import hamilton.rider.R
import kotlinx.coroutines.flow.FlowCollector
import via.rider.features.dialog.models.DialogConfig
import via.rider.features.payments.models.PaymentErrorEvent

class AddPaymentErrorCollector<T>(private val delegate: AddPaymentErrorDelegate) : FlowCollector<T> {


    override suspend fun emit(value: T) {
        // This is an unchecked cast, so a value that is not a PaymentErrorEvent throws
        // ClassCastException.
        showPaymentError(value as PaymentErrorEvent)
    }

    suspend fun showPaymentError(event: PaymentErrorEvent) {
        delegate.dialogManager.showDialog(
            DialogConfig(
                dialogTag = "web_payment_error_dialog",
                message = event.error.message ?: delegate.context.getString(R.string.error_server),
                buttonText = delegate.context.getString(R.string.ok),
                primaryButtonListener = ::doNothing
            )
        )
        
    }

    /**
     * The OK button's listener does nothing of its own.
     */
    private fun doNothing() {
    }

}
