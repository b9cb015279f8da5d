// Stand-in for the Braintree Android SDK's PayPal flow. No PayPal/Braintree service is reachable here, so a
// one-time payment is never approved and no nonce is created: the request is answered through the fragment's
// error listeners with a BraintreeException saying the payment was not completed.
package com.braintreepayments.api;

import com.braintreepayments.api.exceptions.BraintreeException;
import com.braintreepayments.api.models.PayPalRequest;

public class PayPal {

    public static void requestOneTimePayment(BraintreeFragment fragment, PayPalRequest request) {
        if (fragment == null) return;
        String amount = request != null ? request.getAmount() : null;
        fragment.postError(new BraintreeException("PayPal payment of " + amount
                + " was not completed: the PayPal service is not available"));
    }
}
