// Stand-in for the Facebook Android SDK: the answer to a Graph API request, whose JSON reaches the callback.
package com.facebook;

public class GraphResponse {
}
