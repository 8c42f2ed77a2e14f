package via.rider.frontend.response;

import java.util.List;

import via.rider.features.payment_methods.model.PaymentMethod;

/**
 * The rider's payment methods after the change, the new default marked.
 */
public class SetDefaultPaymentMethodResponse
{
    private List<PaymentMethod> paymentMethods;

    public List<PaymentMethod> getPaymentMethods()
    {
        return paymentMethods;
    }
}
