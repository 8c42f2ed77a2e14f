/*
 * A singleton composable lambda that passes the QR-code drawable, a modifier, f.a().x() and the
 * localized QR-scan talkback string to b, so one shared instance can be used wherever a
 * no-argument composable is expected.
 */
package via.rider.features.trip_details.ui.timeline

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.via.design_system.atom.b
import com.via.design_system.f
import hamilton.rider.R

internal object QrCodeButtonIconLambda : @Composable (() -> Unit) {

    /**
     * Padding comes before size, so the f.b().o() inset is added around the 24 dp box rather than
     * taken out of it.
     */
    @Composable
    override fun invoke() = b(
        R.drawable.ic_qr_code,
        Modifier
            .padding(f.b().o())
            .size(24.dp),
        f.a().x(),
        stringResource(R.string.talkback_scan_qr_code)
    )
}
