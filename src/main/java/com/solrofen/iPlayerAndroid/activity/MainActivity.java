/*
 * Lists the device's videos, grouped by the name of their parent directory, and opens them in
 * other screens. onCreate records the screen size in Constant, joins the application observer and
 * wires the settings, play and list clicks. It then either loads the videos at once or asks for
 * permissions, and onRequestPermissionsResult loads them when storage access is granted.
 * getVideoList refills arrFolder in place, and the adapter and every launched screen read that
 * same list. Unless ad removal was purchased, an interstitial ad is kept loaded and reloaded after
 * each close.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.adapter.VideoFolderAdapter;
import com.solrofen.iPlayerAndroid.common.AppObserver;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;
import com.solrofen.iPlayerAndroid.common.ObserverID;
import com.solrofen.iPlayerAndroid.common.TypefaceSpan;
import com.solrofen.iPlayerAndroid.object.VideoFolderObject;
import com.solrofen.iPlayerAndroid.object.VideoListObject;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends AppCompatActivity implements Observer {
    /**
     * REQUEST_PERMISSION_WRITE_STORAGE is the request code sent with both permission requests and
     * matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_WRITE_STORAGE = 101, WRITE_SETTINGS = 102;
    /**
     * Open only during getVideoList, which closes it once all rows are read.
     */
    private Cursor videocursor;
    PlayerApplication playerApplication;
    Activity act;
    /**
     * One entry per distinct parent directory name. The same list object backs the adapter and is
     * passed as the "array" extra, so it is cleared and refilled rather than replaced.
     */
    ArrayList<VideoFolderObject> arrFolder = new ArrayList<>();
    ListView lvVideoList;
    ImageView imgSettings;
    FloatingActionButton btnPlay;
    /**
     * Read once at creation; when true no interstitial is built and mInterstitialAd stays null.
     */
    boolean isAdRemoved;
    VideoFolderAdapter videoFolderAdapter;
    public InterstitialAd mInterstitialAd;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SpannableString s = new SpannableString("Folders");
        s.setSpan(new TypefaceSpan(this, "HelveticaNeue_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getSupportActionBar().setTitle(s);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size is kept in shared statics for other screens to read. The players take nHeight
        // as the landscape width, so it gets the long side whichever way the phone is held.
        Constant.nHeight = Math.max(displaymetrics.heightPixels, displaymetrics.widthPixels);
        Constant.nWidth = Math.min(displaymetrics.heightPixels, displaymetrics.widthPixels);

        act = this;
        isAdRemoved = ConstantTheme.getAddPurchase(act);

        playerApplication = (PlayerApplication) getApplication();
        // Receives application-wide events through update(); onDestroy removes this registration.
        playerApplication.getObserver().addObserver(this);

        imgSettings = (ImageView) findViewById(R.id.img_Main_Setting);
        lvVideoList = (ListView) findViewById(R.id.lv_Main_Video);
        btnPlay = (FloatingActionButton) findViewById(R.id.btn_Main_Play);

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(act, SettingsActivity.class);
                startActivity(i);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until at least one folder was found; otherwise it opens the player
                // on folder index 0, item index 0, the first video of the first folder in list
                // order.
                if (arrFolder.size() > 0) {
                    Intent i = new Intent(act, PlayerSlowActivity.class);
                    i.putExtra("array", arrFolder);
                    i.putExtra("index", 0);
                    i.putExtra("itemIndex", 0);
                    startActivity(i);
                }
            }
        });

        videoFolderAdapter = new VideoFolderAdapter(act, arrFolder);
        lvVideoList.setAdapter(videoFolderAdapter);
        lvVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row position is used as the folder index into the same list the
                // adapter shows.
                Intent i2 = new Intent(act, VideoListActivity.class);
                i2.putExtra("array", arrFolder);
                i2.putExtra("index", i);
                startActivity(i2);
            }
        });

        // Videos load right away only if both permissions are already granted; otherwise both are
        // requested and loading waits for the permission callback.
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            getVideoList();
        } else {
            ActivityCompat.requestPermissions(act,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS},
                    REQUEST_PERMISSION_WRITE_STORAGE);
        }

        if (!isAdRemoved) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Each close starts a fresh load, so another ad is ready for the next time it is
            // shown.
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    startAddMob();
                }
            });
            startAddMob();
        }
    }

    /**
     * This used to load admob ad for interstitial type
     */
    private void startAddMob() {
        // The null check covers the ads-removed case, and skipping while an ad is loading or
        // loaded avoids a second request.
        if (mInterstitialAd != null) {
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * This used to fetch video list from content provider
     */
    private void getVideoList() {
        // Clearing first makes a refresh replace the folders instead of appending duplicates.
        arrFolder.clear();
        System.gc();
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.Media.DURATION};
        // No selection and no sort order, so rows arrive in the provider's default order.
        videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);


        if (videocursor != null && videocursor.getCount() > 0) {
            if (videocursor.moveToFirst()) {
                do {
                    VideoFolderObject objF = new VideoFolderObject();
                    VideoListObject objV = new VideoListObject();

                    objV.setId(videocursor.getString(videocursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)));

                    objV.setName(videocursor.getString(videocursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));

                    objV.setSize(videocursor.getString(videocursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)));

                    objV.setDuration(videocursor.getInt(videocursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));

                    objV.setVideoPath(videocursor.getString(videocursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));

                    // The folder name is the last element of the file's parent directory, e.g.
                    // /sdcard/Movies/a.mp4 gives Movies; directories in different places with the
                    // same name are merged into one entry.
                    File f = new File(objV.getVideoPath());
                    File parentFile = f.getParentFile();
                    String folderName = parentFile.getName();
                    objV.setFolderName(folderName);

                    boolean isFoundFolder = false;
                    // A linear search by folder name. On a match the video is appended, the count
                    // is updated and the folder is moved to the end, so rows A/x, B/y, A/z leave
                    // the list ordered [B, A].
                    for (int i = 0; i < arrFolder.size(); i++) {
                        if (arrFolder.get(i).getFolder().equals(objV.getFolderName())) {
                            objF = arrFolder.get(i);

                            ArrayList<VideoListObject> arr = objF.getArr();
                            arr.add(objV);
                            objF.setArr(arr);
                            objF.setCount(arr.size());

                            arrFolder.remove(i);
                            arrFolder.add(objF);
                            isFoundFolder = true;
                            break;
                        }
                    }

                    // An unseen folder name starts a new entry holding this one video, with a
                    // count of 1.
                    if (!isFoundFolder) {
                        objF.setFolder(objV.getFolderName());
                        ArrayList<VideoListObject> arr = objF.getArr();
                        arr.add(objV);
                        objF.setArr(arr);
                        objF.setCount(arr.size());
                        arrFolder.add(objF);
                    }

                } while (videocursor.moveToNext());
            }
        }
        if (videocursor != null) {
            videocursor.close();
        }
        // Told even when no rows came back, so a refresh can empty the list.
        videoFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_WRITE_STORAGE) {

            // Only the first result is checked, and that is WRITE_EXTERNAL_STORAGE in both request
            // calls; on denial the list stays empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getVideoList();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh checks storage permission only, while onCreate requires both storage and
                // settings permissions before it loads.
                if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(act,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_WRITE_STORAGE);
                } else {
                    getVideoList();
                }
                break;
            case R.id.action_setting:
                Intent i = new Intent(act, SettingsActivity.class);
                startActivity(i);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void update(Observable observable, Object o) {
        AppObserver observer = playerApplication.getObserver();
        // The observer's current value tells which application event fired.
        int type = observer.getValue();

        if (type == ObserverID.nComeFromBackGround) {
            // Returning from background needs no action on this screen
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the application observer that onCreate joined, so a recreated screen replaces it.
        playerApplication.getObserver().deleteObserver(this);
    }
}
