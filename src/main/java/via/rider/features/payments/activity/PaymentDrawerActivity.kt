/*
 * Shows the payment-method screen inherited from EditCreditCardActivityKT inside a bottom sheet
 * that slides up shortly after launch and closes the activity once it collapses. onCreate binds
 * the sheet behavior before setupBottomSheet registers a state callback and schedules a delayed
 * expand. hideBottomSheet only changes the sheet state, and the callback then calls finish.
 * createIntent builds the launching intent with the payment methods and source screen.
 * onDefaultPaymentChanged reports a changed default back to the caller as an OK result.
 */
package via.rider.features.payments.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.os.HandlerCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import hamilton.rider.R
import via.rider.analytics.enums.AccessFromScreenEnum
import via.rider.features.payment_methods.model.PaymentMethodsContainer

class PaymentDrawerActivity : EditCreditCardActivityKT() {

    private var rootView: View? = null
    private var paymentDefaultsView: RecyclerView? = null
    /**
     * Assigned in onCreate before setupBottomSheet runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    private fun setupBottomSheet() {

        // Any transition to STATE_COLLAPSED finishes the activity, whether it comes from a user
        // drag or from hideBottomSheet.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Collapsing the sheet closes the drawer
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        finish()
                    }
                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // The runnable is posted to the main looper with a null token and runs 400 ms later. Here
        // `this` is the activity, not the callback object, so it expands this activity's sheet.
        HandlerCompat
            .postDelayed(Handler(Looper.getMainLooper()), { expandBottomSheet(this) }, null, 400)
    }


    private fun expandBottomSheet(activity: PaymentDrawerActivity) {
        activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    /**
     * The screen closes only through the collapse callback registered in setupBottomSheet.
     */
    fun hideBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
    
    /**
     * Only top and bottom insets become padding. This does nothing while rootView is still null,
     * before onCreate assigns it.
     */
    override fun applyWindowInsets(windowInsets: Insets) {
        rootView?.setPadding(
            0,
            windowInsets.top,
            0,
            windowInsets.bottom
        )
    }

    /**
     * The id is ignored. The flag is written into this activity's own intent, which becomes the
     * result data. The method does not finish the activity.
     */
    override fun onDefaultPaymentChanged(id: Long) {
        intent.putExtra("via.rider.activities.RemoteTicketsActivity.EXTRA_IS_DEFAULT_PAYMENT_CHANGED", true)
        setResult(Activity.RESULT_OK, intent)
    }

    override fun getLayoutResId(): Int {
        return R.layout.payment_drawer_activity
    }

    override fun getEnterAnimation(): Int {
        return R.anim.bt_slide_in_up
    }

    override fun getExitAnimation(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setupBottomSheet, which registers its callback on this behavior.
        bottomSheetBehavior = BottomSheetBehavior.from (findViewById(R.id.paymentBottomSheet) as LinearLayout)
        setupBottomSheet()
        rootView = findViewById(R.id.activityRootView)
        paymentDefaultsView = findViewById(R.id.rvPaymentDefaults)
        paymentDefaultsView?.apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@PaymentDrawerActivity)
            val itemDecoration = DividerItemDecoration(this@PaymentDrawerActivity, DividerItemDecoration.VERTICAL)
            // The custom divider replaces the default one only when the drawable resolves;
            // otherwise DividerItemDecoration keeps its default.
            ContextCompat.getDrawable(
                this@PaymentDrawerActivity,
                R.drawable.payment_items_divider
            )?.let {
                itemDecoration.setDrawable(it)
            }
            addItemDecoration(itemDecoration)
        }
        // paymentMethodsView and headerView come from the base class. The header is hidden for
        // this screen.
        paymentMethodsView.setNestedScrollingEnabled(false)
        headerView.visibility = View.GONE
    }

    companion object {

        @JvmStatic
        fun createIntent(
            context: Context?,
            extras: Bundle?,
            paymentMethodsList: List<@JvmSuppressWildcards Any>?,
            source: AccessFromScreenEnum
        ): Intent {
            // A null list becomes empty, so the payment-methods extra is always put.
            val finalPaymentMethodsList: List<@JvmSuppressWildcards Any> = paymentMethodsList ?: arrayListOf()

            val intent = Intent(context, PaymentDrawerActivity::class.java)
            if (extras != null) {
                // Caller extras go in first, so the three puts below overwrite any matching keys.
                intent.putExtras(extras)
            }

            intent.putExtra("via.rider.activities.MapActivity.EXTRA_PAYMENT_METHODS_FOR_BRAINTREE", PaymentMethodsContainer(finalPaymentMethodsList))
            // The same source value is stored under two keys.
            intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA", source)
            intent.putExtra("via.rider.activities.RemoteTicketsActivity.EXTRA_REMOTE_TICKETS_ACTIVITY_SOURCE", source)

            return intent
        }

    }
}
