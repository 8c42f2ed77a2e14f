/*
 * A singleton no-argument composable that calls j inside a Box whose background comes from
 * f.a().d(), giving it d.a(), a PaymentMethodUiModel built from l.a and the 24 dp credit-card
 * drawable, and an empty callback.
 */
package via.rider.features.trip_details.ui.timeline

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.via.design_system.atom.l
import com.via.design_system.f
import hamilton.rider.R
import via.rider.features.payment_methods.model.PaymentMethodUiModel
import via.rider.features.trip_details.model.d

/**
 * Sample micro-transit leg paid with a "Visa" card, drawn on a background-colored box.
 */
internal object TripRouteMicroTransitTimelineItemLambda : @Composable () -> Unit {

    /**
     * The Box sets no size or padding, so it wraps j's content and the background covers only that
     * area.
     */
    @Composable
    override fun invoke() = Box(
        modifier = Modifier.background(f.a().d()),
        contentAlignment = Alignment.TopStart,
    ) {
        // The empty lambda means nothing happens when j invokes its callback.
        j(
            d.a(),
            PaymentMethodUiModel(l.a(R.drawable.ic_credit_card_24), "Visa"),
            {},
        )
    }
}
