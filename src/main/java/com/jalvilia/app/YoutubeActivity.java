/*
 * Plays a YouTube video, whose id comes from the "idVideo" extra, with the YouTube Android Player
 * API. onCreate initializes the player view with the API key from resources, and the result
 * arrives in one of two callbacks. On success, the video is loaded, played and put in fullscreen.
 * A user-recoverable failure shows an error dialog tied to RECOVERY_REQUEST, and its return
 * through onActivityResult triggers a fresh initialize. Any other failure closes the activity.
 */
package com.jalvilia.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code that links the recovery dialog to onActivityResult.
     */
    private static final int RECOVERY_REQUEST = 1;
    private static String TAG = "YOUTUBE_ACTIVITY";

    private YouTubePlayerView youTubeView;

    String idVideo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youtube_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) idVideo = extras.getString("idVideo");

        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youTubeView.initialize(getResources().getString(R.string.google_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true, the player has restored its previous state, so the video is
        // not loaded again from the start.
        if (!wasRestored) {
            Log.d(TAG, "onInitializationSuccess");
            // loadVideo() will auto play video
            // Use cueVideo(String videoId) method if you don't want to play it automatically
            player.loadVideo(idVideo);

            player.play();
            player.setFullscreen(true);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Log.d("FAIL", "FAIL: " + result);

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so initialization is retried whenever the recovery dialog
        // returns.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.google_key), this);
        }
    }

    /**
     * The player view itself serves as the provider used to retry initialization.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }
}
