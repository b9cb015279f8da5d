// Stand-in for Kaltura PlayKit: plugin configuration for PlayKitManager.loadPlayer (the stand-in loads no plugins).
package com.kaltura.playkit;

public class PKPluginConfigs {
}
