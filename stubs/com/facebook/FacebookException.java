// Stand-in for the Facebook Android SDK: an error of a Facebook operation.
package com.facebook;

public class FacebookException extends RuntimeException {
}
