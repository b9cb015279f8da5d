// Stand-in for Kaltura PlayKit: the player's view. Nothing is rendered here: a plain black surface.
package com.kaltura.playkit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PlayerView extends View {

    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void showVideoSubtitles() {
        // nothing is rendered, so there are no subtitles to show
    }
}
