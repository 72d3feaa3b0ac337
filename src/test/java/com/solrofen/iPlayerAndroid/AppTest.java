/*
 * Robolectric tests that drive the app end to end: application start-up and its request queue, the
 * folder list on the launcher screen, the storage permission request, and the Play button's
 * intent. Each test seeds the media store through Device before starting MainActivity. It then
 * reads rows through the row helper or inspects the intents the screen started.
 */
package com.solrofen.iPlayerAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.solrofen.iPlayerAndroid.activity.MainActivity;
import com.solrofen.iPlayerAndroid.activity.PlayerApplication;
import com.solrofen.iPlayerAndroid.activity.PlayerSlowActivity;
import com.solrofen.iPlayerAndroid.activity.SettingsActivity;
import com.solrofen.iPlayerAndroid.activity.VideoListActivity;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.solrofen.iPlayerAndroid.connection.PlayerApiUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Lays the list out at 320 by 470 first, then asks the adapter for a fresh row view and joins
     * its folder name and count texts, as in "Movies / 2 Videos".
     */
    static String row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.txt_row_VideoFolder)).getText() + " / "
                + ((TextView) v.findViewById(R.id.txt_row_VideoFolder_Count)).getText();
    }

    @Test
    public void applicationStartFillsConstantsFontsAndObserverAndItsQueueCancelsByTag() {
        PlayerApplication app = (PlayerApplication) RuntimeEnvironment.getApplication();
        assertEquals("iPlayer", Constant.strAppName);
        assertEquals("com.solrofen.iPlayerAndroid", Constant.strPackageName);
        assertEquals("1.0", Constant.strAppversion);
        assertNotNull(PlayerApplication.fontAppName);
        assertNotNull(PlayerApplication.fontRegular);
        assertNotNull(app.getObserver());
        assertNotNull(app.getRequestQueue());
        assertEquals(app, PlayerApplication.getInstance());

        StringRequest request = new StringRequest(PlayerApiUrl.strOurApps, null, null);
        // The request is queued under tag 200, and cancelling that tag marks it as cancelled.
        app.addToRequestQueue(request, 200);
        app.cancelPendingRequests(200);
        assertTrue(request.isCanceled());
    }

    @Test
    public void folderListShowsEachFolderWithItsCountAndRefreshReloads() {
        Device.addThreeVideos();
        Device.grantStorage();
        MainActivity main = Device.start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lv_Main_Video);
        // Three videos give two folders, each named by the last directory of its path: Movies
        // holds a and b, and DCIM/Camera gives Camera with c.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Movies / 2 Videos", row(list, 0));
        assertEquals("Camera / 1 Videos", row(list, 1));

        // A fourth video in a new folder shows up only after refresh, as a third row after the
        // first two.
        Device.addVideos("Pictures/Trip/d.mp4", 30000);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Trip / 1 Videos", row(list, 2));

        // Clicking the first row opens the video list for folder 0.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("index", -1));

        main.findViewById(R.id.img_Main_Setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Deletes every media store video, reading each row's id from column 0, so the refresh
        // below loads an empty store.
        Cursor rows = main.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        while (rows.moveToNext()) {
            main.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, rows.getLong(0)), null, null);
        }
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        // This counts laid-out rows rather than the adapter's items, so the list is laid out again
        // after the refresh.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void withoutPermissionItAsksAndLoadsOnTheGrant() {
        Device.addThreeVideos();
        // Storage is denied, so the screen must request it and show no folders until the result
        // arrives.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Device.start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lv_Main_Video);
        assertEquals(0, list.getAdapter().getCount());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // -1 is PERMISSION_DENIED for both, so the list stays empty.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertEquals(0, list.getAdapter().getCount());
        // 0 is PERMISSION_GRANTED; with only the first permission granted, the folders load.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void playAllStartsTheSlowPlayerAtTheFirstVideoAndDoesNothingWithoutVideos() {
        // Without any videos, the Play button starts no activity, so no intent is recorded.
        assertNull(Device.playAllIntent());

        Device.addThreeVideos();
        Intent intent = Device.playAllIntent();
        assertEquals(PlayerSlowActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the two folders, and both indexes point at the first video of the first
        // folder.
        assertEquals(2, ((java.util.List<?>) intent.getSerializableExtra("array")).size());
        assertEquals(0, intent.getIntExtra("index", -1));
        assertEquals(0, intent.getIntExtra("itemIndex", -1));
    }
}
