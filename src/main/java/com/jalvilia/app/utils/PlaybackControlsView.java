/*
 * Builds a horizontal controls bar from R.layout.view_playback_controls and ties its play/pause
 * button, seek bar and time labels to a Player given later through setPlayer. A main-thread
 * handler runs updateProgress every second between resume() and release(); release also runs when
 * the view is detached. Each tick copies the duration, position and play state into the views.
 * While the user drags the seek bar, the dragging flag keeps the ticks from moving it, and letting
 * go seeks the player.
 */
package com.jalvilia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvilia.app.R;
import com.kaltura.playkit.Player;

/**
 * Player controls bar: play/pause, a seek bar with elapsed time and duration, and a subtitles
 * button handed to OnSubClickListener. Between resume() and release() a handler refreshes it from
 * the player once a second.
 */
public class PlaybackControlsView extends LinearLayout {

    private static final long UPDATE_INTERVAL = 1000;

    /**
     * Tied to the main looper, so the periodic refresh touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton btnPlayPause;
    private final SeekBar seekBar;
    private final TextView tvTimeCurrent;
    private final TextView tvTimeDuration;

    /**
     * Null until setPlayer is called; every click handler and updateProgress check for it and do
     * nothing without it.
     */
    private Player player;
    private OnSubClickListener onSubClickListener;
    // While the user drags, the bar shows the drag position, not the player's.
    private boolean dragging;

    /**
     * Each run schedules the next one a second later, so the loop continues until its callbacks
     * are removed.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public PlaybackControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            // Translucent dark bar, so the light controls read over the video.
            setBackgroundColor(0x99000000);
        }
        LayoutInflater.from(context).inflate(R.layout.view_playback_controls, this);
        btnPlayPause = findViewById(R.id.pc_play_pause);
        seekBar = findViewById(R.id.pc_seek_bar);
        tvTimeCurrent = findViewById(R.id.pc_time_current);
        tvTimeDuration = findViewById(R.id.pc_time_duration);

        // After play or pause, updateProgress runs at once so the icon changes without waiting up
        // to a second for the next tick.
        btnPlayPause.setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.play();
            }
            updateProgress();
        });

        findViewById(R.id.pc_subtitles).setOnClickListener(v -> {
            if (onSubClickListener != null) {
                onSubClickListener.onSubClickListener();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the elapsed label; values set by updateProgress already write
                // it themselves.
                if (fromUser) {
                    tvTimeCurrent.setText(stringForTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's progress is in the player's time units because updateProgress sets its
                // max to the duration, so the drop point is handed to seekTo unchanged.
                dragging = false;
                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setOnSubClickListener(OnSubClickListener onSubClickListener) {
        this.onSubClickListener = onSubClickListener;
    }

    /** Starts (or restarts) the periodic refresh. */
    public void resume() {
        // Removing first means repeated resume() calls still leave a single loop instead of
        // stacking copies.
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    /** Stops the refresh; the player itself is left as it is. */
    public void release() {
        // Removes the pending run, which breaks the self-repost cycle.
        handler.removeCallbacks(updateProgress);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves the window, so the handler stops touching the player
        // and views.
        release();
        super.onDetachedFromWindow();
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        // Negative values, e.g. before the duration is known, are clamped to 0.
        long duration = Math.max(player.getDuration(), 0);
        long position = Math.max(player.getCurrentPosition(), 0);
        if (!dragging) {
            seekBar.setMax((int) duration);
            // Progress is capped at the max, so a position past the reported duration fills the
            // bar without exceeding it.
            seekBar.setProgress((int) Math.min(position, duration));
            tvTimeCurrent.setText(stringForTime(position));
        }
        // The duration label keeps updating during a drag; only the bar and the elapsed label are
        // frozen.
        tvTimeDuration.setText(stringForTime(duration));
        // The icon shows the action the button will take next: pause while playing, play
        // otherwise.
        btnPlayPause.setImageResource(player.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String stringForTime(long ms) {
        // Milliseconds are cut to whole seconds, so 83,500 ms becomes 83 s and formats as 01:23.
        return DateUtils.formatElapsedTime(ms / 1000);
    }

    public interface OnSubClickListener {
        void onSubClickListener();
    }
}
