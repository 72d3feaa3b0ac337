/*
 * Shows a static help layout, with a back arrow in the action bar and a title styled by a
 * TypefaceSpan built from a font file name; tapping the arrow acts like the system back key.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.common.TypefaceSpan;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s = new SpannableString("Help");
        s.setSpan(new TypefaceSpan(this, "HelveticaNeue_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getSupportActionBar().setTitle(s);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow reports android.R.id.home; returning true after it
                // marks the tap handled, while other items go to the superclass.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
