// Stand-in for the Braintree Android SDK: a postal address of a PayPal account.
package com.braintreepayments.api.models;

import org.json.JSONObject;

public class PostalAddress {
    private String streetAddress, locality, region, postalCode, countryCodeAlpha2;

    public static PostalAddress fromJson(JSONObject json) {
        PostalAddress address = new PostalAddress();
        if (json != null) {
            address.streetAddress = json.optString("streetAddress");
            address.locality = json.optString("locality");
            address.region = json.optString("region");
            address.postalCode = json.optString("postalCode");
            address.countryCodeAlpha2 = json.optString("countryCode");
        }
        return address;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountryCodeAlpha2() {
        return countryCodeAlpha2;
    }
}
