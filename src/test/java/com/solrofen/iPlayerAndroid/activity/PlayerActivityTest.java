/*
 * Exercises the VideoView-based player under Robolectric, starting from the media-store "play all"
 * intent retargeted at PlayerActivity. It covers play and pause, next and previous, drag seeking,
 * the theme round trip through ThemeActivity and the lock overlay. A second test checks that the
 * activity switches the system brightness mode with its lifecycle. Robolectric's VideoView does
 * not prepare media by itself, so the test fires the prepared callback directly.
 */
package com.solrofen.iPlayerAndroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrofen.iPlayerAndroid.Device;
import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void playsTogglesSeeksCrossesFoldersLocksAndTakesTheChosenTheme() {
        Device.addThreeVideos();
        Intent intent = Device.playAllIntent();
        // itemIndex 1 selects the second of the three videos, so the title must read b.mp4.
        // setClassName keeps the package of the original intent and swaps only the target class.
        PlayerActivity act = Device.start(PlayerActivity.class, intent.putExtra("itemIndex", 1).setClassName(intent.getComponent().getPackageName(), PlayerActivity.class.getName()));
        VideoView video = act.findViewById(R.id.videoplayer);
        ShadowVideoView shadow = shadowOf(video);
        // Running the registered prepared listener is what lets playback begin. The asserts after
        // it expect a playing state, an .mp4 URI and the pause icon on the play button.
        shadow.getOnPreparedListener().onPrepared(null);
        ImageView play = act.findViewById(R.id.img_Player_Play);
        assertTrue(video.isPlaying());
        assertTrue(shadow.getVideoURIString().endsWith(".mp4"));
        assertEquals("b.mp4", ((TextView) act.findViewById(R.id.txt_Player_Title)).getText().toString());
        assertEquals(R.drawable.ic_default_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertFalse(video.isPlaying());
        play.performClick();
        assertTrue(video.isPlaying());

        act.findViewById(R.id.img_Player_Next).performClick();
        assertEquals("c.mp4", ((TextView) act.findViewById(R.id.txt_Player_Title)).getText().toString());
        act.findViewById(R.id.img_Player_Previous).performClick();
        assertEquals("b.mp4", ((TextView) act.findViewById(R.id.txt_Player_Title)).getText().toString());

        // The same drag runs twice, each followed by a second of looper time. Each must push the
        // position past the previous reading, so a seek that works only once fails the test.
        int start = video.getCurrentPosition();
        Device.drag(video, 50, 150, 20, 0, 9);
        Device.idle(1000);
        int first = video.getCurrentPosition();
        assertTrue(first > start);
        Device.drag(video, 50, 150, 20, 0, 9);
        Device.idle(1000);
        assertTrue(video.getCurrentPosition() > first);

        act.findViewById(R.id.img_Player_More).performClick();
        Intent themes = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ThemeActivity.class.getName(), themes.getComponent().getClassName());
        // Saving theme 4 and then delivering RESULT_OK mimics a choice made in ThemeActivity. The
        // player must reread the saved theme on the result, which the orange play icon shown after
        // pausing confirms.
        ConstantTheme.saveTheme(act, ConstantTheme.strTheme4, 3);
        shadowOf(act).receiveResult(themes, Activity.RESULT_OK, null);
        play.performClick();
        assertEquals(R.drawable.ic_orange_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Lock must show the unlock layer, and pressing the unlock button must remove it again.
        act.findViewById(R.id.img_Player_Lock).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_Player_Unlock).getVisibility());
        act.findViewById(R.id.img_Player_Unlock).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.layout_Player_Unlock).getVisibility());
    }

    @Test
    public void homeGivesBackAutomaticBrightnessAndReturningTakesManualAgain() {
        Device.addThreeVideos();
        Intent intent = Device.playAllIntent();
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // 1 is Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC and 0 is manual. Starting in
        // automatic lets the test see the player switch to manual on setup.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent.setClassName(intent.getComponent().getPackageName(), PlayerActivity.class.getName())).setup();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // Stopping the player must give automatic brightness back, and restart plus resume must
        // take manual again. Each transition is checked in turn.
        player.pause().stop();
        assertEquals(1, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        player.restart().resume();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }
}
