/*
 * Plays a film or an extra through the Kaltura PlayKit player, and hands playback to a Google Cast
 * receiver when a Cast session connects. onCreate builds the player, registers its event listeners
 * and asks KalturaPresenter for play data. The presenter's callback playVideo then loads the entry
 * with the session token it receives, prepares the player and builds the Cast media description.
 * Player events keep positionPlayer, sourceUrl and lTrack current, and pause events and onPause
 * send the position back through the presenter. The static Costanti.mLocation is shared state:
 * updatePlaybackLocation writes it, and playVideo and the canPlay listener read it to choose
 * between playing locally and loading the media on the receiver, then finishing.
 */
package com.jalvilia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PKMediaFormat;
import com.kaltura.playkit.PlayKitManager;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.player.SubtitleStyleSettings;
import com.kaltura.playkit.player.TextTrack;
import com.kaltura.playkit.plugins.ads.AdEvent;
import com.kaltura.playkit.plugins.googlecast.BasicCastBuilder;
import com.kaltura.playkit.plugins.googlecast.OVPCastBuilder;
import com.kaltura.playkit.providers.api.SimpleSessionProvider;
import com.kaltura.playkit.providers.ovp.KalturaOvpMediaProvider;
import com.jalvilia.app.interfaces.I_Kaltura;
import com.jalvilia.app.presenters.KalturaPresenter;
import com.jalvilia.app.utils.CustomVolleyRequest;
import com.jalvilia.app.utils.ExpandedControlsActivity;
import com.jalvilia.app.utils.OrientationManager;
import com.jalvilia.app.utils.PlaybackControlsView;

import java.util.List;

/**
 * Serves as the view for KalturaPresenter and as the subtitle-button listener of
 * PlaybackControlsView. That button opens a dialog listing the text tracks the player has
 * reported.
 */
public class KalturaPlay extends AppCompatActivity implements I_Kaltura.KalturaView, PlaybackControlsView.OnSubClickListener {

    KalturaPresenter kalturaPresenter;
    /**
     * Created in setupPlayer before addListener and the controls use it; released in onDestroy.
     */
    private Player player;
    private static String TAG = "KALTURA_PLAY";
    private static String TAG_CAST = "KALTURA_PLAY_CAST";


    FrameLayout playerLayout_cast;
    ProgressBar progressbar_kaltura;
    RelativeLayout rVideoHeader;


    private static final Long START_POSITION = 0L;

    private static final PKMediaFormat MEDIA_FORMAT = PKMediaFormat.hls;
    /**
     * The same partner id goes to the OVP session provider and to the Cast builder, so local and
     * remote playback are set up with one value.
     */
    private static int PARTNER_ID = 2382001;


    String kalturaId;
    String idFilm;
    String idExtra;
    boolean isExtra;
    String title = "";
    String imagePoster = "";

    /**
     * Set true in onCreate after the load request and cleared by the first canPlay event. This
     * makes the seek to the resume time happen once, not on every canPlay.
     */
    boolean setTime = false;
    /**
     * URL of the source the player selected, filled by the sourceSelected event. buildMediaInfo
     * sends it to the receiver, so it stays empty until that event fires.
     */
    String sourceUrl = "";
    /**
     * True while the header, controls and system bars are hidden; the tap handler on the player
     * layout toggles on it.
     */
    private boolean isFullScreen;

    private PlaybackControlsView controlsView;


    OVPCastBuilder ovpCastBuilder;

    /**
     * Last positive playhead position, or null until a playing, seeked, pause or stopped event or
     * onPause stores one. saveCurrentTime skips null and values of 0 or less.
     */
    Long positionPlayer;
    /**
     * Both set by playVideo. Before it runs they stay 0, so a canPlay seek would go to 0 and a
     * save would send viewing id 0.
     */
    int idFilmView;
    int start = 0;
    /**
     * Text tracks from the last tracksAvailable event. While this is null the subtitle dialog is
     * not shown.
     */
    List<TextTrack> lTrack;


    /**
     * Built by playVideo. onApplicationConnected hands playback over only once this is non-null,
     * that is, after play data has arrived.
     */
    private MediaInfo mSelectedMedia;
    private CastContext mCastContext;
    private IntroductoryOverlay mIntroductoryOverlay;
    private MediaRouteButton mMediaRouteButton;
    private MenuItem mediaRouteMenuItem;
    /**
     * Checked when a Cast session connects: PLAYING triggers the hand-over, any other state only
     * switches to remote mode.
     */
    private PlaybackState mPlaybackState;

    private MenuItem mQueueMenuItem;
    private CastStateListener mCastStateListener;
    private CastSession mCastSession;

    private RemoteMediaClient remoteMediaClient;

    SessionManagerListener<CastSession> mSessionManagerListener;

    NetworkImageView mCoverArt;

    private OrientationManager mOrientationManager;


    @Override
    public void onSubClickListener() {
        Log.d(TAG, "onSubClickListener");
        showSubtitle(lTrack);
    }


    /**
     * Enters full-screen mode: hides the header and the playback controls along with the system
     * bars, and records the mode in isFullScreen.
     */
    private void hideSystemUI() {
        Log.d(TAG, "hideSystemUI");
        isFullScreen = true;
        rVideoHeader.setVisibility(View.GONE);
        controlsView.setVisibility(View.GONE);

        getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Leaves full-screen mode by bringing back the header and controls. The second
     * setSystemUiVisibility call replaces the flags of the first, so the window ends with the
     * plain visible flag.
     */
    private void showSystemUI() {
        Log.d(TAG, "showSystemUI");
        isFullScreen = false;
        rVideoHeader.setVisibility(View.VISIBLE);
        controlsView.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Shows the system bars by clearing all the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.video_kaltura);
        // Keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Setup presenter
        kalturaPresenter = new KalturaPresenter(this, getApplicationContext());


        // Cover image view, filled or hidden by setCoverArtStatus.
        mCoverArt = (NetworkImageView) findViewById(R.id.coverArtView);


        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
        // Binds the route button to the Cast framework so it can list receivers.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);

        // The session listener must exist before onResume registers it with the session manager,
        // so it is built here, ahead of the Cast context lookup.
        setupCastListener(); // creo listener
        // Shows the Cast introduction overlay whenever the state is anything other than no devices
        // available. It is registered in onResume and removed in onPause.
        mCastStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int newState) {
                if (newState != CastState.NO_DEVICES_AVAILABLE) {
                    showIntroductoryOverlay();
                }
            }
        };
        // If the lookup throws, the exception is only printed and mCastContext stays null, so
        // onResume and onPause skip all Cast listener work.
        try {
            mCastContext = CastContext.getSharedInstance(this);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Get intent extra bundle
        Bundle extras = getIntent().getExtras();

        // Load kaltura play info
        if (extras != null) {
            // Without extras the ids stay null and isExtra stays false, so the presenter is still
            // asked for a film with a null id.
            kalturaId = extras.getString("kalturaId");
            idFilm = extras.getString("idFilm");
            idExtra = extras.getString("idExtra");
            isExtra = extras.getBoolean("isExtra");
            title = extras.getString("title");
            imagePoster = extras.getString("imagePoster");
        }


        rVideoHeader = findViewById(R.id.rVideoHeader);
        progressbar_kaltura = findViewById(R.id.progressbar_kaltura);
        playerLayout_cast = findViewById(R.id.player_root);

        // Setup kaltura player
        setupPlayer();

        // Listeners are attached right after the player exists and before the presenter is asked
        // for play data, whose answer leads to prepare and then to these events.
        addListener(player);    //listener player Kaltura x azioni

        // Load selected film play infos
        if (isExtra)
            kalturaPresenter.loadPlayExtra(idFilm, idExtra);
        else
            kalturaPresenter.loadPlay(idFilm);


        //per caricare l'url e poi definire la posizione
        setTime = true;


        // player_root hosts the player view, so a tap on the video toggles full-screen mode.
        // showSystemUI and hideSystemUI set isFullScreen themselves as well.
        playerLayout_cast.setOnClickListener(v -> {
            if (isFullScreen) {
                isFullScreen = false;
                // Shows the system bars
                showSystemUI();
            } else {
                isFullScreen = true;
                // Hide the nav bar and status bar
                hideSystemUI();
            }
        });



        // Find player controls
        controlsView = findViewById(R.id.playerControls);
        // The controls drive the same player instance and route the subtitle button to
        // onSubClickListener.
        controlsView.setPlayer(player);
        controlsView.setOnSubClickListener(this::onSubClickListener);
    }


    @Override
    public void playVideo(String ks, int currentTime_live, int idFilmView) {
        // Receives a Kaltura session token, a resume time and a viewing id. The last two are kept
        // for the canPlay seek and for saveCurrentTime.
        Log.d(TAG, "playVideo idFilmView: " + idFilmView + " start: " + currentTime_live);
        this.idFilmView = idFilmView;
        this.start = currentTime_live;

        // The provider fetches entry kalturaId from the Kaltura API using ks. Its load callback
        // may run off the main thread, so prepare is posted back to the UI thread.
        KalturaOvpMediaProvider mediaProvider = new KalturaOvpMediaProvider()
                .setSessionProvider(new SimpleSessionProvider("https://cdnapi.kaltura.com", PARTNER_ID, ks))
                .setEntryId(kalturaId);

        mediaProvider.load(entry ->
                runOnUiThread(() -> player.prepare(new PKMediaConfig().setMediaEntry(entry.getResponse()))));

        // Subtitles render as white monospace text at half size, with a drop shadow and no
        // background or window box.
        SubtitleStyleSettings subtitleStyle = new SubtitleStyleSettings("MyCustomSubtitleStyle")
                .setBackgroundColor(Color.TRANSPARENT)
                .setTextColor(Color.WHITE)
                .setTextSizeFraction(SubtitleStyleSettings.SubtitleTextSizeFraction.SUBTITLE_FRACTION_50)
                .setWindowColor(Color.TRANSPARENT)
                .setEdgeColor(Color.TRANSPARENT)
                .setTypeface(SubtitleStyleSettings.SubtitleStyleTypeface.MONOSPACE)
                .setEdgeType(SubtitleStyleSettings.SubtitleStyleEdgeType.EDGE_TYPE_DROP_SHADOW);

        player.getSettings().setSubtitleStyle(subtitleStyle);

        player.getView().showVideoSubtitles();


        mPlaybackState = PlaybackState.PLAYING;

        // Cast description of the same entry with the same token. Building it sets mSelectedMedia,
        // which enables the hand-over in onApplicationConnected; loadRemoteMedia itself sends
        // buildMediaInfo's result.
        ovpCastBuilder = (OVPCastBuilder) new OVPCastBuilder()
                .setKs(ks)
                .setMwEmbedUrl("https://cdnapi.kaltura.com")
                .setPartnerId(String.valueOf(PARTNER_ID))
                .setUiConfId(getResources().getString(R.string.receiver_id))
                .setMediaEntryId(kalturaId)
                .setStreamType(BasicCastBuilder.StreamType.LIVE);

        mSelectedMedia = ovpCastBuilder.build();

        mPlaybackState = PlaybackState.PLAYING;

        // When a receiver is already the target, the local player stays paused and the controls
        // are hidden. Otherwise the controls are shown and playback starts.
        if (Costanti.mLocation == Costanti.PlaybackLocation.REMOTE) {
            Log.d(TAG, "PlaybackLocation.REMOTE");
            player.pause();
            updatePlaybackLocation(Costanti.PlaybackLocation.REMOTE);
        } else {
            Log.d(TAG, "PlaybackLocation.LOCAL");
            updatePlaybackLocation(Costanti.PlaybackLocation.LOCAL);
            player.play();
        }

        hideProgressBar();
    }

    @Override
    public void showProgressBar() {
        // Switches only from GONE, so repeated calls change nothing, and a bar not yet found
        // (null) is skipped.
        if (progressbar_kaltura != null && progressbar_kaltura.getVisibility() == View.GONE)
            progressbar_kaltura.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        // Mirror of showProgressBar: acts only on a non-null, visible bar.
        if (progressbar_kaltura != null && progressbar_kaltura.getVisibility() == View.VISIBLE) {
            progressbar_kaltura.setVisibility(View.GONE);
        }
    }

    private void setupPlayer() {

        // A null plugin configuration loads the player without plugins. Its view goes into
        // player_root, the same layout that receives the full-screen taps.
        player = PlayKitManager.loadPlayer(this, null);

        FrameLayout layout = findViewById(R.id.player_root);
        layout.addView(player.getView());
    }

    private void saveCurrentTime() {
        Log.d(TAG, "saveCurrentTime");
        try {
            // Positions are saved only for films, never for extras, and only when one was recorded
            // and is above 0. Any exception from the presenter is printed and swallowed.
            if (!isExtra && positionPlayer != null && positionPlayer > 0L) {
                Log.d(TAG, "saveCurrentTime - " + positionPlayer);
                kalturaPresenter.saveCurrentTimeFilm(String.valueOf(idFilmView), String.valueOf(positionPlayer));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSubtitle(List<TextTrack> list) {
        Log.d(TAG, "showSubtitle");
        // With no tracks reported yet, the method does nothing.
        if (list != null && list.size() > 0) {
            // setup the alert builder
            AlertDialog.Builder builderAlert = new AlertDialog.Builder(this);

            // Collect the track labels
            String[] data = new String[list.size()];
            boolean[] checkedItems = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                data[i] = list.get(i).getLabel();
                checkedItems[i] = false;
            }

            // A one-element array lets the item-click lambda update the choice. If OK is pressed
            // before a row is picked, it stays -1; the lookup in loadTrackSubTitle then throws,
            // and its catch only prints the exception.
            final int[] idTrack = {-1};
            DialogInterface.OnClickListener dialogClickListener =
                    (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Log.d(TAG, "BUTTON_POSITIVE - " + idTrack[0]);
                                loadTrackSubTitle(idTrack[0]);
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                break;
                        }
                    };

            // The dialog is titled with the film title. Passing list.size() as the checked index,
            // one past the last row, opens it with no row selected.
            builderAlert.setTitle(title)
                    .setPositiveButton("Ok", dialogClickListener)
                    .setNeutralButton("Cancel", dialogClickListener)
                    .setSingleChoiceItems(data, list.size(), (dialog, which) -> {
                        idTrack[0] = which;
                        Log.d(TAG, "onClick - " + which);
                    })
                    .show();
        }
    }

    private void loadTrackSubTitle(int position) {
        try {
            // Indexes lTrack, the same list the dialog was built from, so a dialog row number maps
            // straight to a track. The switch uses the track's unique id.
            TextTrack trackSelected = lTrack.get(position);
            if (trackSelected != null)
                player.changeTrack(trackSelected.getUniqueId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Cast listeners are added back before choosing where to play: a connected session hides
        // the local controls, otherwise they are shown.
        if (mCastContext != null) {
            mCastContext.addCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().addSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
            if (mCastSession != null && mCastSession.isConnected()) {
                updatePlaybackLocation(Costanti.PlaybackLocation.REMOTE);
            } else {
                updatePlaybackLocation(Costanti.PlaybackLocation.LOCAL);
            }
        }
        super.onResume();
        // Each time the activity returns, the player is resumed and told to play, and the state
        // becomes PLAYING, so a session that connects afterwards triggers the hand-over.
        if (player != null) {
            player.onApplicationResumed();
            player.play();
            mPlaybackState = PlaybackState.PLAYING;
        }
        if (controlsView != null) {
            controlsView.resume();
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Listeners are removed only when a Cast context exists, matching the guarded registration
        // in onResume.
        if (mCastContext != null) {
            // Listeners are detached here and re-added in onResume, keeping registration paired
            // with the visible lifetime.
            mCastContext.removeCastStateListener(mCastStateListener);
            mCastContext.getSessionManager()
                    .removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        try {
            // The position is read before the player is paused so the saved value is where the
            // viewer stopped. A failure here is only printed and keeps the previous
            // positionPlayer.
            positionPlayer = player.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
        // Saves the position and pauses the player only when one exists. The controls are released
        // here and resumed in onResume.
        if (player != null) {
            saveCurrentTime();
            player.onApplicationPaused();
        }
        if (controlsView != null) {
            controlsView.release();
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop() was called");
        super.onStop();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart was called");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Frees the player created in setupPlayer.
        player.destroy();
        super.onDestroy();
    }


    /**
     * Cast
     */

    private void showIntroductoryOverlay() {
        // Any overlay still on screen is removed first so a new one does not stack on it.
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        // The overlay is anchored to the Cast menu item, so it is shown only when that item is set
        // and visible. Posting to a Handler builds it after the current message finishes.
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // setSingleTime limits it to one showing, and the dismiss listener clears the
                    // field so the next call does not try to remove an overlay that is gone.
                    mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                            KalturaPlay.this, mediaRouteMenuItem)
                            .setTitleText(getString(R.string.introducing_cast))
                            .setOverlayColor(R.color.spamfilx_green)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(
                                    new IntroductoryOverlay.OnOverlayDismissedListener() {
                                        @Override
                                        public void onOverlayDismissed() {
                                            mIntroductoryOverlay = null;
                                        }
                                    })
                            .build();
                    mIntroductoryOverlay.show();
                }
            });
        }
    }


    /**
     * Hands playback to the Cast receiver at position, with the given autoplay flag. Returns
     * without effect when there is no session or no remote client.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        Log.d(TAG, "loadRemoteMedia");
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // One-shot callback: the first status update from the receiver opens
        // ExpandedControlsActivity, then unregisters itself so later updates do not open it again.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(KalturaPlay.this, ExpandedControlsActivity.class);
                startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }
        });

        Log.d(TAG, "loadRemoteMedia: " + position);


        // The receiver gets buildMediaInfo's description at the local playhead. Costanti.mLocation
        // then becomes REMOTE, so later playVideo and canPlay calls keep the local player paused.
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo())
                .setAutoplay(autoPlay)
                .setCurrentTime(position).build());

        Costanti.mLocation = Costanti.PlaybackLocation.REMOTE;
    }

    private MediaInfo buildMediaInfo() {
        // Describes the stream for the receiver: the HLS URL the local player selected, the title
        // and poster, and the local player's duration. sourceUrl is empty until sourceSelected has
        // fired.
        Log.d(TAG, "buildMediaInfo: " + player.getDuration());
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse(imagePoster)));
        return new MediaInfo.Builder(sourceUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegurl")
                .setMetadata(movieMetadata)
                .setStreamDuration(player.getDuration())
                .build();
    }

    private void setupCastListener() {
        Log.d(TAG_CAST, "setupCastListener");
        // Started and resumed sessions count as connected; ended, start-failed and resume-failed
        // ones count as disconnected. The transitional callbacks only log.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                Log.d(TAG_CAST, "onSessionEnded");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.d(TAG_CAST, "onSessionResumed");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                Log.d(TAG_CAST, "onSessionResumeFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.d(TAG_CAST, "onSessionStarted");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                Log.d(TAG_CAST, "onSessionStartFailed");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                Log.d(TAG_CAST, "onSessionStarting");
            }

            @Override
            public void onSessionEnding(CastSession session) {
                Log.d(TAG_CAST, "onSessionEnding");
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                Log.d(TAG_CAST, "onSessionResuming");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                Log.d(TAG_CAST, "onSessionSuspended");
            }

            private void onApplicationConnected(CastSession castSession) {
                Log.d(TAG_CAST, "onApplicationConnected");
                mCastSession = castSession;
                // Nothing is handed over until playVideo has built mSelectedMedia. While playing,
                // the local player pauses, its position goes to the receiver with autoplay, and
                // the activity finishes, skipping the refresh below. Otherwise the state becomes
                // IDLE and the controls hide for remote mode.
                if (null != mSelectedMedia) {

                    if (mPlaybackState == PlaybackState.PLAYING) {
                        Log.d(TAG_CAST, "onApplicationConnected - PLAYING");
                        player.pause();
                        int position = (int) player.getCurrentPosition();
                        loadRemoteMedia(position, true);
                        finish();
                        return;
                    } else {
                        Log.d(TAG_CAST, "onApplicationConnected - ");
                        mPlaybackState = PlaybackState.IDLE;
                        updatePlaybackLocation(Costanti.PlaybackLocation.REMOTE);
                    }
                }
                updatePlayButton(mPlaybackState);
                invalidateOptionsMenu();
            }

            // Returns to local mode: controls shown, state IDLE, and the shared location reset to
            // LOCAL, then the menu is rebuilt.
            private void onApplicationDisconnected() {
                Log.d(TAG_CAST, "onApplicationDisconnected");
                updatePlaybackLocation(Costanti.PlaybackLocation.LOCAL);
                mPlaybackState = PlaybackState.IDLE;
                Costanti.mLocation = Costanti.PlaybackLocation.LOCAL;
                updatePlayButton(mPlaybackState);
                invalidateOptionsMenu();
            }
        };
    }

    private void updatePlayButton(PlaybackState state) {
        Log.d(TAG, "Controls: PlayBackState: " + state);

        if (mCastSession != null)
            if (!mCastSession.isConnected()) {
                mCastSession.isConnecting();
            }
    }

    /**
     * A null url hides the cover view. Otherwise the shared Volley image loader fetches the image;
     * 0 as both resource ids means no default or error drawable is set.
     */
    private void setCoverArtStatus(String url) {
        if (url != null) {
            ImageLoader imageLoader = CustomVolleyRequest.getInstance(getApplicationContext()).getImageLoader();
            imageLoader.get(url, ImageLoader.getImageListener(mCoverArt,
                    0, 0));
            mCoverArt.setImageUrl(url, imageLoader);
            mCoverArt.setVisibility(View.VISIBLE);
        } else {
            mCoverArt.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the shared Costanti.mLocation that playVideo and the canPlay listener read, then
     * shows the local controls for LOCAL and hides them for REMOTE.
     */
    private void updatePlaybackLocation(Costanti.PlaybackLocation location) {
        Costanti.mLocation = location;
        if (location == Costanti.PlaybackLocation.LOCAL) {
            updateControllersVisibility(true);
        } else {
            updateControllersVisibility(false);
        }
    }

    private void updateControllersVisibility(boolean showing) {
        if (showing) {
            controlsView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the controls' space in the layout.
            controlsView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * PLAYING is set by playVideo, onResume and canPlay; IDLE is set by the Cast connect and
     * disconnect paths.
     */
    public enum PlaybackState {PLAYING, PAUSED, BUFFERING, IDLE}


    /**
     *
     * LISTENER
     *
     */


    void addListener(Player player) {

        // Start listen to play events
        player.addListener(this, PlayerEvent.canPlay, event -> {

            Log.d(TAG, "canPlay event");
            // Only the first canPlay after onCreate seeks, to the start time from playVideo, and
            // only for films; extras are not seeked.
            if (setTime) {
                setTime = false;
                if (!isExtra) player.seekTo(start);
            }

            // Local mode plays. Remote mode pauses, loads the receiver at the current position and
            // finishes, the same hand-over that onApplicationConnected performs.
            if (Costanti.mLocation == Costanti.PlaybackLocation.LOCAL) {
                player.play();
                mPlaybackState = PlaybackState.PLAYING;

            } else {
                Log.d(TAG_CAST, "onApplicationConnected - PLAYING");
                player.pause();
                int position = (int) player.getCurrentPosition();
                loadRemoteMedia(position, true);
                finish();
            }


        });
        player.addListener(this, PlayerEvent.ended, endedEvent -> {
            Log.d(TAG, "ended event");
        });

        player.addListener(this, PlayerEvent.pause, pauseEvent -> {
            Log.d(TAG, "pause event ");
            // A positive position is stored and saved at once, so a pause reports the latest
            // point. A position of 0 is ignored so it cannot overwrite a saved time.
            if (player.getCurrentPosition() > 0) {
                positionPlayer = player.getCurrentPosition();
                Log.d(TAG, "PlayerEvent.pause " + positionPlayer);
                saveCurrentTime();
            }

            player.pause();
        });

        player.addListener(this, PlayerEvent.play, playEvent -> {
            Log.d(TAG, "play event");
        });

        player.addListener(this, PlayerEvent.playing, playingEvent -> {
            Log.d(TAG, "playing event");
            // The playing, seeked and stopped handlers only record positive positions and do not
            // save; saving is left to pause events and onPause.
            if (player.getCurrentPosition() > 0) {
                positionPlayer = player.getCurrentPosition();
                Log.d(TAG, "PlayerEvent.playing " + positionPlayer);
            }
        });


        player.addListener(this, PlayerEvent.seeked, seekedEvent -> {
            Log.d(TAG, "seeked event");
            if (player.getCurrentPosition() > 0) {
                positionPlayer = player.getCurrentPosition();
                Log.d(TAG, "PlayerEvent.seeked " + positionPlayer);
            }
        });

        player.addListener(this, PlayerEvent.stopped, stoppedEvent -> {
            Log.d(TAG, "stopped event");
            if (player.getCurrentPosition() > 0) {
                positionPlayer = player.getCurrentPosition();
                Log.d(TAG, "PlayerEvent.stopped " + positionPlayer);
            }
        });

        player.addListener(this, PlayerEvent.sourceSelected, event -> {
            Log.d(TAG, "sourceSelected event");
            // Kept for buildMediaInfo, which sends this URL to the receiver.
            sourceUrl = event.source.getUrl();
            Log.d(TAG, "Player will play: " + event.source.getUrl());
        });


        player.addListener(this, PlayerEvent.tracksAvailable, event -> {
            Log.d(TAG, "tracksAvailable event");
            // Replaces the list used by the subtitle dialog and by loadTrackSubTitle.
            lTrack = event.tracksInfo.getTextTracks();
        });

        player.addListener(this, PlayerEvent.videoTrackChanged, event -> {
            // The track, metadata and duration handlers below only log.
            Log.d(TAG, "videoTrackChanged event");
        });

        player.addListener(this, PlayerEvent.audioTrackChanged, event -> {
            Log.d(TAG, "audioTrackChanged event");
        });

        player.addListener(this, PlayerEvent.textTrackChanged, event -> {
            Log.d(TAG, "textTrackChanged event");
        });

        player.addListener(this, PlayerEvent.playheadUpdated, event -> {
        });

        player.addListener(this, PlayerEvent.metadataAvailable, event -> {
            Log.d(TAG, "metadataAvailable event");
        });

        player.addListener(this, PlayerEvent.durationChanged, event -> {
            Log.d(TAG, "durationChanged event");
        });

        // ----- ads events ------

        player.addListener(this, AdEvent.started, event -> {

            // Ad events are only logged; none of them changes playback or saved state.
            Log.d(TAG, "ad started event");

        });

        player.addListener(this, AdEvent.contentPauseRequested, event -> {

            Log.d(TAG, "ad contentPauseRequested event");
        });

        player.addListener(this, AdEvent.contentResumeRequested, event -> {

            Log.d(TAG, "ad contentResumeRequested event");
        });

        player.addListener(this, AdEvent.allAdsCompleted, event -> {

            Log.d(TAG, "ad allAdsCompleted event");
        });


    }


}
