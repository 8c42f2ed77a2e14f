/*
 * Lists the payment methods from the starting Intent as checkable rows and sends
 * SetDefaultPaymentMethodRequest when one is tapped. On success the server's list replaces the
 * adapter's items before the subclass's onDefaultPaymentChanged runs; a failure goes to
 * showApiError and leaves the list unchanged.
 */
package via.rider.features.payments.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hamilton.rider.R
import via.rider.activities.ToolbarActivity
import via.rider.features.payment_methods.model.PaymentMethod
import via.rider.features.payment_methods.model.PaymentMethodsContainer
import via.rider.frontend.request.SetDefaultPaymentMethodRequest

/**
 * The rider's payment methods, passed in the Intent; tapping one makes it the default at the server.
 */
abstract class EditCreditCardActivityKT : ToolbarActivity() {

    /**
     * Looked up on first use, since no view exists while the activity is being constructed; the
     * layout in place by then must have this id, or the !! throws.
     */
    protected val paymentMethodsView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.paymentMethodsView)!! }
    protected val headerView: View by lazy { findViewById<View>(R.id.headerView)!! }
    private val adapter = PaymentMethodsAdapter { setDefaultPaymentMethod(it) }

    override fun getToolbarId(): Int = 0

    protected abstract fun onDefaultPaymentChanged(id: Long)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val container = intent.getSerializableExtra(EXTRA_PAYMENT_METHODS) as? PaymentMethodsContainer
        // A missing extra, or one of another type, gives null and so an empty list; items that
        // aren't PaymentMethod are dropped, e.g. [methodA, "x"] shows only methodA.
        adapter.items = container?.paymentMethods.orEmpty().filterIsInstance<PaymentMethod>()
        paymentMethodsView.layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.payment_items_divider)?.let { divider.setDrawable(it) }
        paymentMethodsView.addItemDecoration(divider)
        paymentMethodsView.adapter = adapter
    }

    private fun setDefaultPaymentMethod(method: PaymentMethod) {
        // BaseRequest posts both callbacks to the main thread, so the adapter can be changed in
        // them.
        SetDefaultPaymentMethodRequest(userInfo, cityInfo, clientInfo, requestDataProvider.get(), method.id,
            { response ->
                adapter.items = response.paymentMethods
                onDefaultPaymentChanged(method.id)
            },
            { error -> showApiError(error, null) }).send()
    }

    private class PaymentMethodsAdapter(private val onClick: (PaymentMethod) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every assignment redraws all rows through notifyDataSetChanged, since old and new lists
         * aren't compared.
         */
        var items: List<PaymentMethod> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.payment_method_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The row layout's root must be a CheckedTextView, or the cast below fails when the
            // row is bound.
            val method = items[position]
            (holder.itemView as CheckedTextView).apply {
                text = method.label
                isChecked = method.isDefault
                // Set on every bind so a recycled row reports the method it now shows, not the one
                // it showed before.
                setOnClickListener { onClick(method) }
            }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {
        const val EXTRA_PAYMENT_METHODS = "via.rider.activities.MapActivity.EXTRA_PAYMENT_METHODS_FOR_BRAINTREE"
    }
}
