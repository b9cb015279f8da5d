// Stand-in for Kaltura PlayKit's entry point: loads a player that renders nothing but keeps state and sends events.
package com.kaltura.playkit;

import android.content.Context;

public class PlayKitManager {

    public static Player loadPlayer(Context context, PKPluginConfigs pluginConfigs) {
        return new SilentPlayer(context);
    }
}
