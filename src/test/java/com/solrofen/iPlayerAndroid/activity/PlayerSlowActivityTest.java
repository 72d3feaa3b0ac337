/*
 * Covers PlayerSlowActivity, the MediaPlayer-on-SurfaceView player, together with the video list
 * that opens it. Every playback test first seeds the media store and then calls open. open builds
 * the activity, captures the MediaPlayer it creates and fires the surface callbacks. text, icon,
 * click, speed and brightnessMode then read or drive that captured state. The SpeedMediaPlayer
 * shadow applies to every test here, and click idles the looper after each press so posted work
 * has run before the next assert.
 */
package com.solrofen.iPlayerAndroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrofen.iPlayerAndroid.Device;
import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;

import java.io.File;
import java.util.concurrent.SynchronousQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.SpeedMediaPlayer.class)
public class PlayerSlowActivityTest {

    /**
     * open sets these and replaces them on each call. A test that opens twice works with the
     * newest activity, controller and player from then on.
     */
    MediaPlayer player;
    PlayerSlowActivity act;
    ActivityController<PlayerSlowActivity> controller;

    /** Opens the slow player on the media store's videos as Play all does, at folder index, item. */
    PlayerSlowActivity open(int index, int item) {
        Intent intent = Device.playAllIntent().putExtra("index", index).putExtra("itemIndex", item);
        // The create listener fires when the activity constructs its MediaPlayer, which is how the
        // test gets a reference to drive and inspect playback.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        act = (controller = Robolectric.buildActivity(PlayerSlowActivity.class, intent).setup()).get();
        SurfaceView surface = act.findViewById(R.id.player_surface);
        // Robolectric's fake surface holder never reports a surface on its own, so every
        // registered callback is called with the real holder. Without this the activity would
        // never see the surface being created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Ten milliseconds of looper time lets the work posted during setup run, so callers find
        // the player already started.
        Device.idle(10);
        return act;
    }

    String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    int icon(int id) {
        // Returns the resource id the drawable was built from, so icon checks can compare against
        // R.drawable constants.
        return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void click(int id) {
        act.findViewById(id).performClick();
        Device.idle(10);
    }

    float speed() {
        return player.getPlaybackParams().getSpeed();
    }

    View surface() {
        return act.findViewById(R.id.player_surface);
    }

    int brightnessMode() {
        return Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
    }

    static Bitmap shown(ImageView image) {
        // Returns null when no picture is set. Any drawable that is not a BitmapDrawable would
        // throw ClassCastException here.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    @Config(shadows = Device.SlowThumbnails.class)
    public void videoListShowsEachRowsOwnThumbnailAndOpensThePlayerOnTheChosenRow() throws Exception {
        String[] paths = Device.addThreeVideos();
        Intent intent = Device.playAllIntent();
        VideoListActivity list = Device.start(VideoListActivity.class, intent);
        ListView lv = list.findViewById(R.id.lv_VideoList);
        Bitmap a = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), b = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // A SynchronousQueue hands over an element only when a taker is waiting. Each put below
        // therefore blocks until the thumbnail load for that path takes the bitmap, which lets the
        // test decide when each load finishes and in what order.
        Device.SlowThumbnails.files.put(paths[0], new SynchronousQueue<>());
        Device.SlowThumbnails.files.put(paths[1], new SynchronousQueue<>());
        // Row 0 is bound first and its view is then rebound to row 1, as ListView recycling does.
        // This leaves two loads pending on the same ImageView.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("a.mp4", ((TextView) row.findViewById(R.id.txt_row_Videolist)).getText().toString());
        assertEquals("02:05", ((TextView) row.findViewById(R.id.txt_row_Videolist_Duration)).getText().toString());
        ImageView thumb = row.findViewById(R.id.img_row_Videolist);
        lv.getAdapter().getView(1, row, lv);
        // Row 1's load is completed first, so the thumbnail must show b.
        Device.SlowThumbnails.files.get(paths[1]).put(b);
        Device.await(() -> shown(thumb) != null);
        assertSame(b, shown(thumb));
        // Row 0's older load now finishes with a. After a pause and a looper drain the thumbnail
        // must still show b, because a late result for a row the view no longer holds is dropped.
        Device.SlowThumbnails.files.get(paths[0]).put(a);
        Thread.sleep(300);
        Device.idle(0);
        assertSame(b, shown(thumb));
        // Binding the view back to row 0 must clear the old picture and start a new load, which
        // the second put of a completes.
        lv.getAdapter().getView(0, row, lv);
        assertNull(shown(thumb));
        Device.SlowThumbnails.files.get(paths[0]).put(a);
        Device.await(() -> shown(thumb) != null);
        assertSame(a, shown(thumb));

        // Clicking position 1 must start the slow player with folder index 0 and item index 1.
        lv.performItemClick(null, 1, 1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayerSlowActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("index", -1));
        assertEquals(1, play.getIntExtra("itemIndex", -1));
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void playsTheChosenVideoAndPlayAndDoubleTapToggle() {
        Device.addThreeVideos();
        open(0, 0);
        assertTrue(player.isPlaying());
        assertEquals("a.mp4", text(R.id.txt_Player_Title));
        // The duration is shown with a leading slash. After 2.5 s of looper time the progress must
        // read 00:02, counting whole seconds only.
        assertEquals("/02:05", text(R.id.txt_Player_Duration));
        assertEquals(R.drawable.ic_default_pause, icon(R.id.img_Player_Play));

        Device.idle(2500);
        assertEquals("00:02", text(R.id.txt_Player_Progress));

        click(R.id.img_Player_Play);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_default_play, icon(R.id.img_Player_Play));
        click(R.id.img_Player_Play);
        assertTrue(player.isPlaying());

        // A double tap at x 235 pauses playback and opens a dialog, and that latest dialog must
        // contain the dialog's play button.
        Device.doubleTap(surface(), 235, 200);
        assertFalse(player.isPlaying());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.img_Dlg_Play) != null);
    }

    @Test
    public void nextAndPreviousCrossFoldersAndTheEndClosesThePlayer() {
        Device.addThreeVideos();
        // Starting at item 1 (b.mp4), Next and Previous walk through c, b and a. A further
        // Previous at the first video keeps a.mp4 and leaves the player open.
        open(0, 1);
        click(R.id.img_Player_Next);
        assertEquals("c.mp4", text(R.id.txt_Player_Title));
        click(R.id.img_Player_Previous);
        assertEquals("b.mp4", text(R.id.txt_Player_Title));
        click(R.id.img_Player_Previous);
        assertEquals("a.mp4", text(R.id.txt_Player_Title));
        click(R.id.img_Player_Previous);
        assertEquals("a.mp4", text(R.id.txt_Player_Title));
        assertFalse(act.isFinishing());

        // Opened again at folder index 1, one Next reaches c.mp4 and the player stays open. After
        // 31 s of looper time, with no video after it, the activity must be finishing.
        open(1, 0);
        click(R.id.img_Player_Next);
        assertEquals("c.mp4", text(R.id.txt_Player_Title));
        assertFalse(act.isFinishing());
        Device.idle(31000);
        assertTrue(act.isFinishing());
    }

    @Test
    public void aFileThatFailsToOpenIsSkippedAndCompletionAdvances() {
        // The middle entry is the bad file. Both MediaPlayer and MediaMetadataRetriever are told
        // to throw for its data source, so it can neither play nor report metadata.
        String[] paths = Device.addVideos(Device.A, 5000, "Movies/bad.mp4", 5000, Device.B, 60000);
        DataSource bad = DataSource.toDataSource(paths[1]);
        ShadowMediaPlayer.addException(bad, new java.io.IOException("corrupt"));
        ShadowMediaMetadataRetriever.addException(bad, new IllegalArgumentException("corrupt"));
        open(0, 0);
        // Six seconds outlasts the 5000 ms first video. Its completion must skip the bad file and
        // land on b.mp4, playing.
        Device.idle(6000);
        assertEquals("b.mp4", text(R.id.txt_Player_Title));
        assertTrue(player.isPlaying());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void speedStepsByATenthBetweenATenthAndTwoInACommaLocale() {
        Device.addThreeVideos();
        open(0, 0);
        for (int i = 0; i < 3; i++) {
            click(R.id.img_Player_FastForward);
        }
        assertEquals(1.3f, speed(), 0.001f);
        // The German locale uses a comma as its decimal separator. After three steps from 1.0 the
        // label must still read 1.3 X with a dot.
        assertEquals("1.3 X", text(R.id.txt_Player_FastFor));
        // Pressing play while the speed is changed resets it to 1.0 and keeps playing, whereas a
        // plain play press pauses.
        click(R.id.img_Player_Play);
        assertEquals(1.0f, speed(), 0.001f);
        assertTrue(player.isPlaying());

        // Fifteen steps up from 1.0 would reach 2.5, so the 2.0 result shows the upper clamp.
        // Twenty-five steps down from 2.0 would pass zero, so the 0.1 result shows the lower
        // clamp.
        for (int i = 0; i < 15; i++) {
            click(R.id.img_Player_FastForward);
        }
        assertEquals(2.0f, speed(), 0.001f);
        for (int i = 0; i < 25; i++) {
            click(R.id.img_Player_FastBackward);
        }
        assertEquals(0.1f, speed(), 0.001f);

        // Double taps at x 400 and x 50 move the speed by 0.1 up and down, from 0.1 to 0.2 and
        // back.
        Device.doubleTap(surface(), 400, 200);
        assertEquals(0.2f, speed(), 0.001f);
        Device.doubleTap(surface(), 50, 200);
        assertEquals(0.1f, speed(), 0.001f);
    }

    @Test
    public void dragsSeekAndSetVolumeAndBrightnessTapsToggleControls() {
        Device.addThreeVideos();
        // Automatic mode and a brightness of 100 are set first, so the drag's change to both can
        // be seen.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        open(0, 0);
        AudioManager audio = (AudioManager) act.getSystemService(android.content.Context.AUDIO_SERVICE);

        // This drag must seek beyond 10 s and update the progress text, and playback must still be
        // running a second later.
        Device.drag(surface(), 100, 200, 20, 0, 6);
        assertTrue(player.getCurrentPosition() > 10000);
        assertNotEquals("00:00", text(R.id.txt_Player_Progress));
        Device.idle(1000);
        assertTrue(player.isPlaying());

        // The drag at x 50 must raise brightness above 100 and switch the mode to manual. The drag
        // at x 400 must raise the music stream volume.
        Device.drag(surface(), 50, 300, 0, -5, 6);
        assertTrue(Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) > 100);
        assertEquals(0, brightnessMode());
        Device.idle(1000);

        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Device.drag(surface(), 400, 300, 0, -5, 10);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        // Three idle seconds must hide the top controls. Each tap after that toggles them, with
        // 400 ms of looper time before each check.
        Device.idle(3000);
        View top = act.findViewById(R.id.layout_Player_Top);
        assertEquals(View.GONE, top.getVisibility());
        Device.tap(surface(), 235, 200);
        Device.idle(400);
        assertEquals(View.VISIBLE, top.getVisibility());
        Device.tap(surface(), 235, 200);
        Device.idle(400);
        assertEquals(View.GONE, top.getVisibility());

        // Pausing gives automatic brightness back and resuming takes manual again. Back then
        // finishes the activity and restores automatic once more.
        controller.pause();
        assertEquals(1, brightnessMode());
        controller.resume();
        assertEquals(0, brightnessMode());
        act.onBackPressed();
        assertTrue(act.isFinishing());
        assertEquals(1, brightnessMode());
    }

    @Test
    @Config(shadows = Device.NoWriteSettings.class)
    public void withoutTheRightToModifySystemSettingsBrightnessDragsAndLeavingGoOn() {
        Device.addThreeVideos();
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        // The static flag makes the NoWriteSettings shadow refuse writes. The drags, pause, resume
        // and back must all complete without an exception.
        Device.NoWriteSettings.denied = true;
        open(0, 0);
        Device.drag(surface(), 50, 300, 0, -5, 6);
        Device.drag(surface(), 50, 200, 0, 5, 6);
        controller.pause().resume();
        act.onBackPressed();
        // The flag is reset before the asserts, so a failing assert still leaves it clear for
        // later tests. Brightness mode stays at 1 because no write was allowed.
        Device.NoWriteSettings.denied = false;
        assertTrue(act.isFinishing());
        assertEquals(1, brightnessMode());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void theBoxFollowsTheClipAndTheTouchZonesFollowTheScreen() {
        String[] paths = Device.addVideos(Device.A, 60000, Device.B, 60000);
        // Clip 0 reports a 180 degree rotation, and clip 1 is 1920 by 1080 rotated 90 degrees, so
        // sizing the box has to take rotation into account.
        ShadowMediaMetadataRetriever.addMetadata(paths[0], MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "180");
        ShadowMediaMetadataRetriever.addMetadata(paths[1], MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(paths[1], MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(paths[1], MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        open(0, 0);
        View box = act.findViewById(R.id.layout_Player_VideoView);
        // On the 1920 by 1080 screen the first clip's box must fill the screen.
        assertEquals(1920, box.getLayoutParams().width);
        assertEquals(1080, box.getLayoutParams().height);

        click(R.id.img_Player_Next);
        Device.idle(3000);
        View screen = act.getWindow().getDecorView();
        // Touches go to the decor view at x 1200 on the 1920-wide screen. The double tap must
        // pause with speed still at 1, and the drag there must raise the volume, so the touch
        // zones follow the screen rather than the rotated box.
        Device.doubleTap(screen, 1200, 540);
        assertFalse(player.isPlaying());
        assertEquals(1f, speed(), 0.001f);
        AudioManager audio = (AudioManager) act.getSystemService(android.content.Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Device.drag(screen, 1200, 700, 0, -20, 10);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
    }

    @Test
    public void lockHidesControlsAndBlocksBackUntilUnlocked() {
        Device.addThreeVideos();
        open(0, 0);
        click(R.id.img_Player_Lock);
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_Player_Unlock).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.layout_Player_Bottom).getVisibility());
        // While locked, back must not finish the activity. Tapping the unlock layer reveals the
        // unlock button, and pressing that button removes the layer so back finishes.
        act.onBackPressed();
        assertFalse(act.isFinishing());
        click(R.id.layout_Player_Unlock);
        assertEquals(View.VISIBLE, act.findViewById(R.id.img_Player_Unlock).getVisibility());
        click(R.id.img_Player_Unlock);
        assertEquals(View.GONE, act.findViewById(R.id.layout_Player_Unlock).getVisibility());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void screenshotSavesTheFrameAtTheCurrentPositionAndItsPreviewOpensIt() throws Exception {
        String a = Device.addVideos(Device.A, 3725000)[0];
        open(0, 0);
        click(R.id.img_Player_Play);
        // 2,400,000 ms is exactly 40 minutes, so the progress must read 40:00 once playback
        // resumes after the seek.
        player.seekTo(2400000);
        Device.idle(100);
        click(R.id.img_Player_Play);
        assertEquals("40:00", text(R.id.txt_Player_Progress));
        // MediaMetadataRetriever frame times are in microseconds, so 2400000000 matches the
        // 2,400,000 ms position the screenshot must grab.
        ShadowMediaMetadataRetriever.addFrame(a, 2400000000L, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        click(R.id.img_Player_SS);
        View preview = act.findViewById(R.id.img_Player_SSImage);
        Device.await(() -> preview.getVisibility() == View.VISIBLE);
        // The screenshot must be the only file in the iPlayer folder of external storage, named
        // iPlayer_ followed by eight digits, and must not be empty.
        File[] shots = new File(android.os.Environment.getExternalStorageDirectory(), "iPlayer").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("iPlayer_\\d{8}\\.jpg"));
        assertTrue(shots[0].length() > 0);

        click(R.id.img_Player_SSImage);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("file://" + shots[0].getPath(), view.getDataString());
    }

    @Test
    public void helpOpensTheHelpPageWhoseUpGoesBack() {
        Device.addThreeVideos();
        open(0, 0);
        click(R.id.img_Player_Help);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Device.start(HelpActivity.class, intent);
        assertEquals("Help", help.getSupportActionBar().getTitle().toString());
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    @Test
    public void theThirdNextPressWithNoAdLoadedPlaysTheNextVideoAndNoAdIsMadeOnceRemoved() {
        Device.addThreeVideos();
        open(0, 0);
        click(R.id.img_Player_Next);
        click(R.id.img_Player_Previous);
        // One Next and one Previous bring the count to 2. The third press makes it 3 and, with no
        // ad loaded, must still move to b.mp4 and play.
        assertEquals(2, act.nAddCount);
        click(R.id.img_Player_Next);
        assertEquals(3, act.nAddCount);
        assertEquals("b.mp4", text(R.id.txt_Player_Title));
        assertTrue(player.isPlaying());
        assertFalse(act.mInterstitialAd.isLoaded());

        // Once the ad removal purchase is saved, neither a newly opened player nor MainActivity
        // creates an interstitial.
        ConstantTheme.saveAddPurchase(act, true);
        open(0, 0);
        assertNull(act.mInterstitialAd);
        assertNull(Device.start(MainActivity.class, null).mInterstitialAd);
    }
}
