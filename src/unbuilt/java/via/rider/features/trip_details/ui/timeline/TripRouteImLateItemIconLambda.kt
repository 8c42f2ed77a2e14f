/*
 * A singleton RowScope composable lambda that passes the short-connection drawable, a modifier and
 * f.a().j() to b, with no description string.
 */
package via.rider.features.trip_details.ui.timeline

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.via.design_system.atom.b
import com.via.design_system.f
import hamilton.rider.R

internal object TripRouteImLateItemIconLambda : @Composable RowScope.() -> Unit {

    /**
     * The rowScope receiver is unused; size precedes padding, so the whole box stays 24 dp and the
     * f.b().m() inset shrinks the area left inside it.
     */
    @Composable
    override fun invoke(rowScope: RowScope) = b(
        R.drawable.ic_short_connection,
        Modifier
            .size(24.dp)
            .padding(f.b().m()),
        f.a().j(),
    )
}
