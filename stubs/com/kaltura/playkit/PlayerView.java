// Stand-in for Kaltura PlayKit: the player's view. Nothing is rendered here: a plain black surface that only
// keeps whether subtitles are shown.
package com.kaltura.playkit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PlayerView extends View {
    private boolean subtitlesVisible;

    public PlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void showVideoSubtitles() {
        subtitlesVisible = true;
    }

    public void hideVideoSubtitles() {
        subtitlesVisible = false;
    }

    public boolean isSubtitlesVisible() {
        return subtitlesVisible;
    }
}
