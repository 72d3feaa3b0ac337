/*
 * Test helpers that stand in for the device. They put videos into the media store and register
 * matching duration and frame metadata with Robolectric's media shadows. They also grant
 * permissions, start activities and feed touch events. Three nested classes are shadows for
 * playback speed, thumbnails and system settings writes. The touch helpers space their events by
 * idling the main looper, so gesture timing follows those fixed gaps.
 */
package com.solrofen.iPlayerAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.solrofen.iPlayerAndroid.activity.MainActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

/** The device's parts for tests: media store rows, media info, permissions and touches. */
public class Device {

    /**
     * Relative paths under external storage; A and B share one folder, and C sits in a nested one.
     */
    public static final String A = "Movies/a.mp4", B = "Movies/b.mp4", C = "DCIM/Camera/c.mp4";

    /** MediaPlayer's playback speed, which Robolectric's shadow leaves out. */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            // Returns a new object carrying only the stored speed, so changes to the returned
            // params do not reach the stored one.
            return new PlaybackParams().setSpeed(params.getSpeed());
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /** Thumbnails that take until the test hands each over, as slow files do; others come at once. */
    @Implements(ThumbnailUtils.class)
    public static class SlowThumbnails {
        /**
         * Keyed by file path; a path in this map blocks its thumbnail call until the test puts a
         * bitmap into its queue.
         */
        public static final Map<String, SynchronousQueue<Bitmap>> files = new ConcurrentHashMap<>();

        @Implementation
        protected static Bitmap createVideoThumbnail(String path, int kind) throws InterruptedException {
            // SynchronousQueue.take waits for a matching put, so the calling thread stays blocked
            // until the test hands a bitmap over; paths not in the map get null at once.
            return files.containsKey(path) ? files.get(path).take() : null;
        }
    }

    /** Settings.System on API 23+ once the user stops the app modifying system settings. */
    @Implements(Settings.System.class)
    public static class NoWriteSettings extends ShadowSettings.ShadowSystem {
        public static boolean denied;

        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int user) {
            if (denied) {
                throw new SecurityException("not granted " + Manifest.permission.WRITE_SETTINGS);
            }
            return ShadowSettings.ShadowSystem.putStringForUser(resolver, name, value, user);
        }
    }

    /**
     * Puts the videos (path under external storage, duration in ms) in the media store, MediaPlayer
     * and retriever; gives the files' paths, which the media store makes unique.
     */
    public static String[] addVideos(Object... pathDuration) {
        // Arguments alternate a path and an Integer duration; an odd count fails when the missing
        // duration is read.
        String[] paths = new String[pathDuration.length / 2];
        for (int i = 0; i < pathDuration.length; i += 2) {
            String video = (String) pathDuration[i];
            int duration = (Integer) pathDuration[i + 1];
            ContentValues row = new ContentValues();
            // For "DCIM/Camera/c.mp4", the relative path is "DCIM/Camera/" and the display name is
            // "c.mp4".
            row.put(MediaStore.Video.Media.RELATIVE_PATH, video.substring(0, video.lastIndexOf('/') + 1));
            row.put(MediaStore.Video.Media.DISPLAY_NAME, video.substring(video.lastIndexOf('/') + 1));
            row.put(MediaStore.Video.Media.SIZE, 1000);
            row.put(MediaStore.Video.Media.DURATION, duration);
            row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            Cursor cursor = resolver.query(resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row), null, null, null, null);
            cursor.moveToFirst();
            // The stored path is read back from the DATA column rather than built from the input,
            // since the media store may alter it to keep it unique.
            String path = paths[i / 2] = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            cursor.close();
            // Registers the duration with MediaPlayer's shadow and a 1280 by 720 unrotated frame
            // with the retriever, all keyed by that same path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        return paths;
    }

    /** Three videos in two folders: Movies (a, b) and Camera (c). */
    public static String[] addThreeVideos() {
        // The durations are 125000, 60000 and 30000 ms, that is 2:05, 1:00 and 0:30.
        return addVideos(A, 125000, B, 60000, C, 30000);
    }

    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
    }

    /** The intent MainActivity's Play button starts, with the media store's folders. */
    public static Intent playAllIntent() {
        // Grants storage itself, then presses Play on a fresh MainActivity; the result is null
        // when nothing was started.
        grantStorage();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.btn_Main_Play).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for work that other threads post to the main looper, until done says so or 5 s pass. */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The condition is checked before each wait. 100 rounds of 50 ms give the 5 s limit, and
        // running out returns quietly, so callers must assert afterwards.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    public static void touch(View view, int action, float x, float y, long downTime) {
        // The event time is now, while downTime stays the gesture's start; the event is recycled
        // once dispatched.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    public static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        idle(50);
        touch(view, MotionEvent.ACTION_UP, x, y, down);
    }

    public static void doubleTap(View view, float x, float y) {
        tap(view, x, y);
        // The 100 ms gap between taps falls within the platform's double-tap timeout; idling 400
        // ms afterwards lets callbacks posted within that time run.
        idle(100);
        tap(view, x, y);
        idle(400);
    }

    /** A one-finger drag in steps of (dx, dy). */
    public static void drag(View view, float x, float y, float dx, float dy, int steps) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, down);
        // With x 100, dx 10 and 3 steps, the moves go to 110, 120 and 130, 16 ms apart, and the
        // finger lifts at 130.
        for (int i = 1; i <= steps; i++) {
            idle(16);
            touch(view, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, down);
        }
        touch(view, MotionEvent.ACTION_UP, x + dx * steps, y + dy * steps, down);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
