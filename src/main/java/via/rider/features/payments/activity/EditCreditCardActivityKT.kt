package via.rider.features.payments.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hamilton.rider.R
import via.rider.activities.ToolbarActivity

// SKELETON
abstract class EditCreditCardActivityKT : ToolbarActivity() {

    protected val paymentMethodsView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.paymentMethodsView) }
    protected val headerView: View by lazy { findViewById<View>(R.id.headerView) }

    override fun getToolbarId(): Int = 0

    protected open fun onDefaultPaymentChanged(id: Long) {}
}
