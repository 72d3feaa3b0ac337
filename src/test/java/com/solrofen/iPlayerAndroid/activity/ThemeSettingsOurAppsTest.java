/*
 * Checks the screens reached from the player's More button and from Settings. These are the theme
 * pager, where without a store only the free first theme can be chosen, the settings links, and
 * the Our Apps list fetched as JSON from a local server. Purchases end in a "Purchase failed"
 * toast here, so the tests assert that toast and that nothing was saved. Where a saved theme is
 * needed, they save it directly through ConstantTheme.
 */
package com.solrofen.iPlayerAndroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrofen.iPlayerAndroid.Device;
import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;
import com.solrofen.iPlayerAndroid.common.ConstantURLs;
import com.solrofen.iPlayerAndroid.connection.PlayerApiUrl;

import appslist.AppsListServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.SpeedMediaPlayer.class)
public class ThemeSettingsOurAppsTest {

    /**
     * Starts a fresh ThemeActivity each time, moves its pager to the given page and presses
     * Select. It returns the activity so the caller can check whether it finished.
     */
    ThemeActivity chooseTheme(Intent intent, int page) {
        ThemeActivity themes = Device.start(ThemeActivity.class, intent);
        ((ViewPager) themes.findViewById(R.id.vp_Theme)).setCurrentItem(page);
        themes.findViewById(R.id.btn_Theme_Select).performClick();
        return themes;
    }

    @Test
    public void onlyTheFreeThemeIsSavedWithoutAStoreAndThePlayerShowsTheSavedOne() throws Exception {
        Device.addThreeVideos();
        PlayerSlowActivity player = Device.start(PlayerSlowActivity.class, Device.playAllIntent());
        player.findViewById(R.id.img_Player_More).performClick();
        Intent intent = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(ThemeActivity.class.getName(), intent.getComponent().getClassName());

        // Page 1 is a paid theme. With no store the purchase fails, the activity stays open and
        // the theme preferences stay empty.
        ThemeActivity themes = chooseTheme(intent, 1);
        assertEquals(8, ((ViewPager) themes.findViewById(R.id.vp_Theme)).getAdapter().getCount());
        assertFalse(themes.isFinishing());
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertTrue(ConstantTheme.getThemePreference(player).getAll().isEmpty());
        ViewPager pager = themes.findViewById(R.id.vp_Theme);
        // The page's placeholder image loads asynchronously, so the test waits until the view
        // exists and has a drawable.
        Device.await(() -> pager.findViewById(R.id.img_Placeholder) != null
                && ((ImageView) pager.findViewById(R.id.img_Placeholder)).getDrawable() != null);
        assertNotNull(((ImageView) pager.findViewById(R.id.img_Placeholder)).getDrawable());

        // Page 0 is free, so Select saves strTheme1 and finishes with RESULT_OK.
        themes = chooseTheme(intent, 0);
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertEquals(ConstantTheme.strTheme1, ConstantTheme.getThemeName(player));

        // Saving strTheme2 at index 1 and delivering the result must make the player reload its
        // icons. A new ThemeActivity must then open on page 1, the saved index.
        ConstantTheme.saveTheme(player, ConstantTheme.strTheme2, 1);
        shadowOf(player).receiveResult(intent, Activity.RESULT_OK, null);
        ImageView next = player.findViewById(R.id.img_Player_Next);
        assertEquals(R.drawable.ic_morden_next, shadowOf(next.getDrawable()).getCreatedFromResId());
        assertEquals(1, ((ViewPager) Device.start(ThemeActivity.class, intent).findViewById(R.id.vp_Theme)).getCurrentItem());
    }

    @Test
    public void settingsFailToBuyAdRemovalWithoutAStoreAndOpenOurAppsAndThePages() {
        SettingsActivity settings = Device.start(SettingsActivity.class, null);
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        // Remove Ads tries a purchase that fails without a store, so the ad flag stays unset.
        settings.findViewById(R.id.txt_Settings_RemoveAds).performClick();
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ConstantTheme.containAddPurchase(settings));

        settings.findViewById(R.id.txt_Settings_OurApps).performClick();
        assertEquals(OurAppsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        int[] pages = {R.id.txt_Settings_Support, R.id.txt_Settings_AboutUs, R.id.txt_Settings_Terms, R.id.txt_Settings_Privacy};
        // urls is paired with pages by index: each click must open ACTION_VIEW on the URL at the
        // same position.
        String[] urls = {ConstantURLs.strSupport, ConstantURLs.strAboutUsURL, ConstantURLs.strTermsOfServiceURL, ConstantURLs.strPrivacyPolicyURL};
        for (int i = 0; i < pages.length; i++) {
            settings.findViewById(pages[i]).performClick();
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(urls[i], page.getDataString());
        }
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void ourAppsListsTheServedAppsAndOpensTheirStorePage() throws Exception {
        File json = File.createTempFile("appslist", ".json");
        // The data array holds an object with id 7, a bare number 5, and an object with no id and
        // a null description. The list must show two rows, so the non-object entry is skipped, the
        // missing id reads as 0 and the null description reads as an empty string.
        Files.write(json.toPath(), ("{\"data\":[{\"id\":7,\"AppName\":\"One\",\"AppDescription\":\"First\",\"AppStoreURL\":\"com.one\"},"
                + "5,{\"AppName\":\"Two\",\"AppDescription\":null,\"AppStoreURL\":\"com.two\"}]}").getBytes("UTF-8"));
        AppsListServer server = new AppsListServer(json);
        // Points the app's Our Apps request at the local server, which records the request it
        // receives so the POST body can be checked.
        PlayerApiUrl.strOurApps = server.url();
        try {
            OurAppsActivity apps = Device.start(OurAppsActivity.class, null);
            ListView list = apps.findViewById(R.id.lv_OurApps);
            Device.await(() -> list.getAdapter().getCount() > 0);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("POST {\"packageName\":\"com.solrofen.iPlayerAndroid\"}", server.request);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("One", ((TextView) row.findViewById(R.id.txt_row_ourapps_Title)).getText().toString());
            assertEquals("First", ((TextView) row.findViewById(R.id.txt_row_ourapps_Description)).getText().toString());
            assertEquals(7, apps.arrApps.get(0).getId());
            assertEquals("", apps.arrApps.get(1).getAppDescription());
            assertEquals(0, apps.arrApps.get(1).getId());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            list.performItemClick(null, 0, 0);
            assertEquals("market://details?id=com.one", shadowOf(apps).getNextStartedActivity().getDataString());
            // From here Robolectric starts only intents that some activity resolves. The market
            // link for com.two has no handler, so the click must fall back to the web store URL,
            // for which a fake browser is registered.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantURLs.strAppUrl + "com.two"));
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = browser.activityInfo.name = "browser";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
            list.performItemClick(null, 1, 1);
            assertEquals(web.getDataString(), shadowOf(apps).getNextStartedActivity().getDataString());

            // With the server down, a new Our Apps screen must dismiss its loading dialog and show
            // an empty list.
            server.stop();
            apps = Device.start(OurAppsActivity.class, null);
            Device.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(0, ((ListView) apps.findViewById(R.id.lv_OurApps)).getAdapter().getCount());
        } finally {
            // Stops the server even when an assert fails; on the normal path it was already
            // stopped above.
            server.stop();
        }
    }
}
