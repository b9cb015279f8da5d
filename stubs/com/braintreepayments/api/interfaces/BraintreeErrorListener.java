// Stand-in for the Braintree Android SDK: receives errors, including a payment that was not completed.
package com.braintreepayments.api.interfaces;

public interface BraintreeErrorListener extends BraintreeListener {
    void onError(Exception error);
}
