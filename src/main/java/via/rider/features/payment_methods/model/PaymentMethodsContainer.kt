/*
 * Serializable wrapper that carries a list of payment methods through an Intent extra.
 */
package via.rider.features.payment_methods.model

import java.io.Serializable

class PaymentMethodsContainer(val paymentMethods: List<Any>) : Serializable
