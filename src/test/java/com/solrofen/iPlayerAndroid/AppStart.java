package com.solrofen.iPlayerAndroid;

import android.widget.ListView;

import com.solrofen.iPlayerAndroid.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the launcher screen on a device with three videos, its rows printed. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Device.addThreeVideos();
        Device.grantStorage();
        MainActivity main = Device.start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.lv_Main_Video);
        System.out.println(main.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + AppTest.row(list, i));
        }
    }
}
