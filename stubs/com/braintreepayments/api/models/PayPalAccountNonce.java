// Stand-in for the Braintree Android SDK: the nonce of an approved PayPal payment with the payer's details.
// Nothing here creates one (PayPal always answers "not completed"); fromJson exists for tests.
package com.braintreepayments.api.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalAccountNonce extends PaymentMethodNonce {
    private String email, firstName, lastName, phone, payerId, clientMetadataId;
    private PostalAddress billingAddress, shippingAddress;

    /**
     * Reads {"nonce", "email", "firstName", "lastName", "phone", "payerId", "clientMetadataId",
     * "billingAddress": {...}, "shippingAddress": {...}} (addresses as in PostalAddress.fromJson).
     */
    public static PayPalAccountNonce fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        PayPalAccountNonce n = new PayPalAccountNonce();
        n.nonce = o.getString("nonce");
        n.email = o.optString("email");
        n.firstName = o.optString("firstName");
        n.lastName = o.optString("lastName");
        n.phone = o.optString("phone");
        n.payerId = o.optString("payerId");
        n.clientMetadataId = o.optString("clientMetadataId");
        n.billingAddress = PostalAddress.fromJson(o.optJSONObject("billingAddress"));
        n.shippingAddress = PostalAddress.fromJson(o.optJSONObject("shippingAddress"));
        return n;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getClientMetadataId() {
        return clientMetadataId;
    }

    public PostalAddress getBillingAddress() {
        return billingAddress;
    }

    public PostalAddress getShippingAddress() {
        return shippingAddress;
    }
}
