// Stand-in for the Braintree Android SDK: marker of the listeners a BraintreeFragment calls back.
package com.braintreepayments.api.interfaces;

public interface BraintreeListener {
}
