// Stand-in for the Braintree Android SDK: a postal address of a PayPal account.
package com.braintreepayments.api.models;

public class PostalAddress {
    private String region, postalCode;

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
