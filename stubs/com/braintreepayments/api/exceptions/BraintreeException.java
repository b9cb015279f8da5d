// Stand-in for the Braintree Android SDK: a general failure of a Braintree request.
package com.braintreepayments.api.exceptions;

import java.io.IOException;

public class BraintreeException extends IOException {
    public BraintreeException(String message) {
        super(message);
    }
}
