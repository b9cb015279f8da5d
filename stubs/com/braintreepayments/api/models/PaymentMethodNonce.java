// Stand-in for the Braintree Android SDK: a one-time reference to a payment method, sent to the merchant server.
package com.braintreepayments.api.models;

public abstract class PaymentMethodNonce {
    protected String nonce;

    public String getNonce() {
        return nonce;
    }
}
