// Stand-in for the Braintree Android SDK: the gateway refused a request (HTTP status, message, field errors).
package com.braintreepayments.api.exceptions;

import java.util.ArrayList;
import java.util.List;

public class ErrorWithResponse extends Exception {
    private final int statusCode;
    private final List<BraintreeError> fieldErrors;

    public ErrorWithResponse(int statusCode, String message, List<BraintreeError> fieldErrors) {
        super(message);
        this.statusCode = statusCode;
        this.fieldErrors = fieldErrors != null ? fieldErrors : new ArrayList<>();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<BraintreeError> getFieldErrors() {
        return fieldErrors;
    }

    public BraintreeError errorFor(String field) {
        return BraintreeError.find(fieldErrors, field);
    }
}
