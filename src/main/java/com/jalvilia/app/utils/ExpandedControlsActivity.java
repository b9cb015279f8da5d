package com.jalvilia.app.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Cast expanded-controls screen, opened by KalturaPlay once remote playback reports its status. It
 * shows the title of the media loaded on the receiver.
 * It stays only while a cast session is connected (playback then runs on the receiver, whose own
 * controls drive it); a tap or Back returns to the player.
 */
public class ExpandedControlsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastSession castSession = null;
        try {
            castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (castSession == null || !castSession.isConnected()) {
            finish();
            return;
        }
        TextView tvTitle = new TextView(this);
        tvTitle.setText(castSession.getRemoteMediaClient().getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setBackgroundColor(Color.BLACK);
        tvTitle.setOnClickListener(v -> finish());
        setContentView(tvTitle);
    }
}
