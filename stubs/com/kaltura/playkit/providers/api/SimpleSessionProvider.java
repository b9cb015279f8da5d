// Stand-in for Kaltura PlayKit providers (SimpleSessionProvider): a fixed server URL, partner id and session (KS).
package com.kaltura.playkit.providers.api;

import com.kaltura.netkit.utils.SessionProvider;

public class SimpleSessionProvider implements SessionProvider {
    private final String baseUrl;
    private final int partnerId;
    private final String ks;

    public SimpleSessionProvider(String baseUrl, int partnerId, String ks) {
        this.baseUrl = baseUrl;
        this.partnerId = partnerId;
        this.ks = ks;
    }

    @Override
    public String baseUrl() {
        return baseUrl;
    }

    @Override
    public int partnerId() {
        return partnerId;
    }

    @Override
    public String getSessionToken() {
        return ks;
    }
}
