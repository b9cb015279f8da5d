// Stand-in for the Braintree Android SDK: the gateway configuration (never fetched here: no gateway is reachable).
package com.braintreepayments.api.models;

public class Configuration {
}
