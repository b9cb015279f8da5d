// Stand-in for the Braintree Android SDK: what a PayPal one-time payment asks for.
package com.braintreepayments.api.models;

public class PayPalRequest {
    public static final String INTENT_AUTHORIZE = "authorize";

    private final String amount;
    private String currencyCode;
    private boolean shippingAddressRequired;
    private String intent = INTENT_AUTHORIZE;

    public PayPalRequest(String amount) {
        this.amount = amount;
    }

    public PayPalRequest currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public PayPalRequest shippingAddressRequired(boolean shippingAddressRequired) {
        this.shippingAddressRequired = shippingAddressRequired;
        return this;
    }

    public PayPalRequest intent(String intent) {
        this.intent = intent;
        return this;
    }

    /**
     * Only the amount can be read back in this stub; the SDK's PayPalRequest also has getters for
     * currency code, shipping address and intent.
     */
    public String getAmount() {
        return amount;
    }

}
