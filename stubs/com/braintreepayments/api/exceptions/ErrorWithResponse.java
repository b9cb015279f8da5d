// Stand-in for the Braintree Android SDK: the gateway refused a request (message, field errors).
package com.braintreepayments.api.exceptions;

import java.util.ArrayList;
import java.util.List;

public class ErrorWithResponse extends Exception {
    private final List<BraintreeError> fieldErrors;

    public ErrorWithResponse(String message, List<BraintreeError> fieldErrors) {
        super(message);
        this.fieldErrors = fieldErrors != null ? fieldErrors : new ArrayList<>();
    }

    public BraintreeError errorFor(String field) {
        return BraintreeError.find(fieldErrors, field);
    }
}
