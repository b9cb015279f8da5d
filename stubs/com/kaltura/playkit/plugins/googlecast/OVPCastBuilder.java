// Stand-in for Kaltura PlayKit's googlecast plugin: the cast builder for OVP (partner/entry based) media.
package com.kaltura.playkit.plugins.googlecast;

public class OVPCastBuilder extends BasicCastBuilder {
}
