/*
 * A singleton RowScope composable lambda that passes the call drawable, a height-only modifier and
 * f.a().y() to b, with no description string.
 */
package via.rider.features.trip_details.ui.timeline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.via.design_system.atom.b
import com.via.design_system.f
import hamilton.rider.R

/**
 * Call icon shown inside a chip of the micro-transit timeline item.
 */
internal object TripRouteMicroTransitChipIconLambda : @Composable RowScope.() -> Unit {

    /**
     * Only the height is fixed at 20 dp; this modifier sets no width, and the rowScope receiver is
     * never used.
     */
    @Composable
    override fun invoke(rowScope: RowScope) = b(
        R.drawable.ic_call,
        Modifier.height(20.dp),
        f.a().y(),
    )
}
