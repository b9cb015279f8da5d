/*
 * Robolectric tests of KalturaPlay and of the YouTube screen. KalturaPlay is started with the same
 * extras DetailsFilmActivity gives it, and the backend is read through Host.api to check saved
 * positions. The position shown is read from the player's seek bar. moves advances the main
 * looper's clock by three seconds and reports whether that position grew, which tells playing from
 * paused. Costanti.mLocation is static and shared by KalturaPlay and the tests, so setUp puts it
 * back to LOCAL. The cast test relies on it staying REMOTE between two players. The YouTube test
 * wraps the real player in a recording proxy and checks the exact calls made on it.
 */
package com.jalvilia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 24-26: the Kaltura player (resume, save on pause, extras, subtitles), casting to the receiver, YouTube. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        Host.reset();
        // mLocation outlives a test; without this, a test that stopped while casting would make
        // the next player hand its film straight to the receiver.
        Costanti.mLocation = Costanti.PlaybackLocation.LOCAL;
    }

    /** A fresh user who has the free film (3) paid, as its watch-now button does; returns the token. */
    static String withFreeFilmPaid() {
        String token = Host.login().getMobiletoken();
        // The backend answers "true" once film 3 is unlocked for this user; the token is returned
        // for later backend reads.
        assertEquals("true", Host.api("GET", Costanti.PAY_FREE + "/3", null, token));
        return token;
    }

    /** KalturaPlay with the extras DetailsFilmActivity.startVideoKaltura gives it. */
    static KalturaPlay play(String kalturaId, int idFilm, String idExtra) {
        // idFilm travels as a string, and isExtra is true exactly when an extra id is given.
        Intent intent = new Intent().putExtra("kalturaId", kalturaId).putExtra("idFilm", String.valueOf(idFilm))
                .putExtra("idExtra", idExtra).putExtra("isExtra", idExtra != null)
                .putExtra("title", "Film " + idFilm).putExtra("imagePoster", "https://localhost:8443/thumbor/p.jpg");
        return Host.start(KalturaPlay.class, intent);
    }

    /** The position the player controls show (ms). */
    static int position(Activity a) {
        return ((SeekBar) a.findViewById(R.id.pc_seek_bar)).getProgress();
    }

    /** Whether the shown position moves on while time passes. */
    static boolean moves(Activity a) {
        // Advances the main looper's clock by 3 seconds; the check is strictly greater, so a
        // paused player whose position stays the same gives false.
        int before = position(a);
        shadowOf(getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        return position(a) > before;
    }

    static long savedStop(String token, int idFilm) {
        // stop is the saved playback position in milliseconds for that film and user.
        return JsonParser.parseString(Host.api("GET", Costanti.PLAY + "/" + idFilm, null, token)).getAsJsonObject().get("stop").getAsLong();
    }

    @Test
    public void aPaidFilmResumesAtTheSavedPositionAndSavesItOnPause() {
        String token = withFreeFilmPaid();
        // idfilmview identifies this viewing, and SAVE_TIME stores 600000 ms, that is 10:00,
        // against it.
        int view = JsonParser.parseString(Host.api("GET", Costanti.PLAY + "/3", null, token)).getAsJsonObject().get("idfilmview").getAsInt();
        assertEquals("true", Host.api("GET", Costanti.SAVE_TIME + "/" + view + "/currentTs/600000", null, token));

        KalturaPlay player = play("0_jvorch03", 3, null);
        // The player must resume between 600000 and 660000 ms, at most a minute past the saved
        // 10:00.
        Host.waitUntil(() -> position(player) >= 600000);
        assertTrue(position(player) < 660000);
        assertEquals("24:00", ((TextView) player.findViewById(R.id.pc_time_duration)).getText().toString()); // its runtime
        assertTrue(moves(player));

        player.findViewById(R.id.pc_play_pause).performClick();
        // Pausing sends the current position, so the stored stop moves past the 600000 saved
        // earlier and then equals the shown position.
        Host.waitUntil(() -> savedStop(token, 3) > 600000);
        assertEquals(position(player), savedStop(token, 3));
        assertFalse(moves(player));

        // the subtitles button offers the film's languages; picking one changes the track
        player.findViewById(R.id.pc_subtitles).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The film offers one subtitle language, so the picker lists a single item.
        assertEquals(1, picker.getListView().getCount());
        assertEquals("English", picker.getListView().getItemAtPosition(0));
        // The item click selects the language and the positive button confirms it; idle then runs
        // the work this posted before the logs are read.
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // A log line under the tag KALTURA_PLAY is the only sign checked that the text track
        // changed.
        assertTrue(ShadowLog.getLogsForTag("KALTURA_PLAY").stream().anyMatch(l -> l.msg.equals("textTrackChanged event")));
    }

    @Test
    public void anOpenExtraPlaysFromTheStart() {
        Host.login();
        // Film 1 is not paid for this user, yet the extra "101" still plays, starting within its
        // first minute (under 60000 ms).
        KalturaPlay player = play("0_jvsalt1x", 1, "101");
        Host.waitUntil(() -> position(player) > 0);
        assertTrue(position(player) < 60000);
        assertTrue(moves(player));
    }

    @Test
    public void playRefusedForAnUnpaidFilmGivesNothingToPlay() {
        Host.login();
        KalturaPlay player = play("0_jvsalt01", 1, null);
        // The hidden spinner shows loading has ended, so the zero position and 00:00 duration are
        // final, not a load still in progress.
        Host.waitUntil(() -> player.findViewById(R.id.progressbar_kaltura).getVisibility() == View.GONE);
        assertFalse(moves(player));
        assertEquals(0, position(player));
        assertEquals("00:00", ((TextView) player.findViewById(R.id.pc_time_duration)).getText().toString());
    }

    @Test
    public void aPlayingFilmIsCastToTheReceiverAndComesBackWhenTheSessionEnds() {
        withFreeFilmPaid();
        KalturaPlay player = play("0_jvorch03", 3, null);
        Host.waitUntil(() -> position(player) > 0);
        // Starting the cast moves the film to the receiver, whose client is read from the shared
        // cast session.
        player.findViewById(R.id.media_route_button).performClick();
        RemoteMediaClient receiver = CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        // The content id must carry the same entry id the player was started with.
        assertTrue(receiver.getMediaInfo().getContentId().contains("/entryId/0_jvorch03/"));
        assertEquals("application/x-mpegurl", receiver.getMediaInfo().getContentType()); // the HLS source's type
        assertEquals(24 * 60000, receiver.getMediaInfo().getStreamDuration()); // its 24 minutes, in ms
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the controls' next refresh
        assertFalse(moves(player));
        // After casting, the shown position follows the receiver's approximate position, not local
        // playback.
        assertEquals(position(player), receiver.getApproximateStreamPosition());
        assertEquals(Costanti.PlaybackLocation.REMOTE, Costanti.mLocation);
        // The local player finishes once the film is cast; Host.follow returns the activity it
        // launched, the cast controls screen.
        assertTrue(player.isFinishing());
        Activity controls = Host.follow(player);
        // The controls screen's first content child is a TextView with the film's title, and
        // tapping it closes the screen.
        TextView title = (TextView) ((ViewGroup) controls.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Film 3", title.getText().toString());
        title.performClick();
        assertTrue(controls.isFinishing());

        // mLocation is still REMOTE here, so the new player casts as soon as it starts.
        KalturaPlay again = play("0_jvorch03", 3, null);
        Host.waitUntil(again::isFinishing); // still cast: it hands the film to the receiver again
        assertEquals(View.INVISIBLE, again.findViewById(R.id.playerControls).getVisibility());
        // Pressing the route button again ends casting, sets the location back to LOCAL and shows
        // the local controls.
        again.findViewById(R.id.media_route_button).performClick();
        assertEquals(Costanti.PlaybackLocation.LOCAL, Costanti.mLocation);
        assertEquals(View.VISIBLE, again.findViewById(R.id.playerControls).getVisibility());
    }

    /** The YouTube screen as it is, noting what it asks of the player it is handed. */
    public static class YoutubeWithPlayer extends YoutubeActivity {
        /**
         * Each call on the wrapped player is recorded in order as its method name, plus its
         * arguments when it has any.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
            // Every YouTubePlayer interface call is recorded and then passed on by reflection to
            // the real player, so the screen behaves as before while its calls are noted.
            super.onInitializationSuccess(provider, (YouTubePlayer) Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{YouTubePlayer.class},
                    (proxy, method, args) -> {
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                        // args is null for methods without parameters, which Method.invoke
                        // accepts.
                        return method.invoke(player, args);
                    }), wasRestored);
        }
    }

    @Test
    public void theYoutubeScreenLoadsTheVideoAndPlaysIt() {
        // The recording subclass is built directly with Robolectric, since the screen under test
        // must be that subclass.
        YoutubeWithPlayer youtube = Robolectric.buildActivity(YoutubeWithPlayer.class,
                new Intent().putExtra("idVideo", "aBcD123xYz0")).setup().get();
        Host.waitUntil(() -> !youtube.calls.isEmpty());
        assertNotNull(youtube.findViewById(R.id.youtube_view));
        // The exact list also fails the test on any call beyond these three or in a different
        // order.
        assertEquals(List.of("loadVideo[aBcD123xYz0]", "play", "setFullscreen[true]"), youtube.calls);
        assertFalse(youtube.isFinishing());
    }
}
