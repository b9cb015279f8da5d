// Stand-in for the Braintree Android SDK: the nonce of an approved PayPal payment with the payer's details.
// Nothing here creates one (PayPal always answers "not completed").
package com.braintreepayments.api.models;

public class PayPalAccountNonce extends PaymentMethodNonce {
    private String email, firstName, lastName, phone, payerId, clientMetadataId;
    private PostalAddress billingAddress, shippingAddress;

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
