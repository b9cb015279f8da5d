// Stand-in for Kaltura PlayKit's networking kit (com.kaltura.netkit): where a media provider gets server, partner and session.
package com.kaltura.netkit.utils;

public interface SessionProvider {
    String baseUrl();

    int partnerId();

    String getSessionToken();
}
