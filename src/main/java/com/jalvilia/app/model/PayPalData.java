/*
 * Carries the values of a PayPal payment: buyer email, names and phone, two addresses, a nonce,
 * payer and client metadata ids, a credit financing string, an access token, an amount, and
 * optional integer ids for a film and a gift card. Every method just stores or returns one field,
 * so callers can fill it with setters and read it back with getters in any order.
 */
package com.jalvilia.app.model;

public class PayPalData {

    String email;

    /**
     * A primitive double, so an unset amount reads as 0.0 rather than null.
     */
    double amount;

    /**
     * String fields start as null; getters return whatever was last set, with no trimming or
     * validation.
     */
    String nonce;
    String shippingAddress;
    String billingAddress;
    String firstName;
    String lastName;
    String phone;
    String payerId;
    String creditFinancing;
    String clientMetadataId;
    String accesstoken;

    /**
     * Boxed Integer, so null shows that no film id was given; the same holds for idgiftcard below.
     */
    Integer idfilm;

    Integer idgiftcard;


    public String getEmail() {
        return email;
    }

    public double getAmount() {
        return amount;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getClientMetadataId() {
        return clientMetadataId;
    }

    public String getCreditFinancing() {
        return creditFinancing;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNonce() {
        return nonce;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getPhone() {
        return phone;
    }

    public String getShippingAddress() {
        return shippingAddress;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setClientMetadataId(String clientMetadataId) {
        this.clientMetadataId = clientMetadataId;
    }

    public void setCreditFinancing(String creditFinancing) {
        this.creditFinancing = creditFinancing;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setShippingAddress(String shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    /**
     * Returns the Integer as is; a caller that unboxes it to int gets a NullPointerException when
     * it was never set.
     */
    public Integer getIdfilm() {
        return idfilm;
    }

    public Integer getIdgiftcard() {
        return idgiftcard;
    }

    public void setIdfilm(Integer idfilm) {
        this.idfilm = idfilm;
    }

    public void setIdgiftcard(Integer idgiftcard) {
        this.idgiftcard = idgiftcard;
    }
}
