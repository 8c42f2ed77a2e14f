package via.rider.features.payment_methods.model

import java.io.Serializable

/** A rider's payment method as the server keeps it: its label is the card's brand and last four digits. */
data class PaymentMethod(val id: Long, val label: String, val isDefault: Boolean) : Serializable
