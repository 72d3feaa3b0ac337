/*
 * Shows the videos of one folder and opens a player on the one tapped. The caller passes the whole
 * folder list as "array" and the folder's position as "index". The folder's name becomes the
 * action bar title, and its video list feeds the adapter. A tap hands the same list, the folder
 * index and the row position on to the player.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.adapter.VideoListAdapter;
import com.solrofen.iPlayerAndroid.common.TypefaceSpan;
import com.solrofen.iPlayerAndroid.object.VideoFolderObject;

import java.util.ArrayList;

/**
 * Lists the videos of the folder at "index" in "array"; a row opens the player on that video.
 */
public class VideoListActivity extends AppCompatActivity {

    Activity act;
    ArrayList<VideoFolderObject> arrFolder = new ArrayList<>();
    int nSelectedPos;
    ListView lvVideoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        act = this;
        // A missing "index" falls back to 0. "array" has no fallback, so it must be present and
        // hold a folder at that index, or the lookups below fail.
        nSelectedPos = getIntent().getIntExtra("index", 0);
        arrFolder = (ArrayList<VideoFolderObject>) getIntent().getSerializableExtra("array");

        SpannableString s = new SpannableString(arrFolder.get(nSelectedPos).getFolder());
        s.setSpan(new TypefaceSpan(this, "HelveticaNeue_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getSupportActionBar().setTitle(s);

        lvVideoList = (ListView) findViewById(R.id.lv_VideoList);
        lvVideoList.setAdapter(new VideoListAdapter(act, arrFolder.get(nSelectedPos).getArr()));
        lvVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Playback speed needs API 23, so older devices get the plain player.
                Intent in = new Intent(act, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PlayerSlowActivity.class : PlayerActivity.class);
                in.putExtra("array", arrFolder);
                in.putExtra("index", nSelectedPos);
                // Row position i is the video's index inside the folder's list; for example, the
                // second row of folder 0 sends index 0 and itemIndex 1.
                in.putExtra("itemIndex", i);
                startActivity(in);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        // Reached only for the home button, which has been handled.
        return true;
    }
}
