/*
 * Lets the user page through eight player themes and apply one. onCreate builds the theme list,
 * whose positions serve as both the pager pages and the saved theme ids, then opens the pager on
 * the saved id. The Select button applies a purchased theme at once, or starts the billing flow
 * for the page's product. The flow's result comes back through onActivityResult to the
 * BillingProcessor, which calls onProductPurchased or onBillingError. Applying a theme saves it,
 * returns RESULT_OK and closes the screen.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.adapter.ThemeAdapter;
import com.solrofen.iPlayerAndroid.common.ConstantIAP;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;
import com.solrofen.iPlayerAndroid.common.TypefaceSpan;
import com.solrofen.iPlayerAndroid.object.ThemeObject;

import java.util.ArrayList;

/**
 * Pages through the player themes. Choosing a purchased one saves it and returns RESULT_OK; an
 * unpurchased one is offered for purchase first. Default is free.
 */
public class ThemeActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    Activity act;
    ViewPager vpTheme;
    /**
     * Order matters: a theme's index here is the id that selectTheme saves and getThemeId reads
     * back, so reordering entries changes which theme a saved id means.
     */
    ArrayList<ThemeObject> arrTheme = new ArrayList<>();
    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s = new SpannableString("Themes");
        s.setSpan(new TypefaceSpan(this, "HelveticaNeue_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getSupportActionBar().setTitle(s);

        act = this;
        bp = new BillingProcessor(act, ConstantIAP.LICENSE_KEY, this);

        // The first theme is passed as purchased outright. The other seven take their purchased
        // state from the billing processor when the screen is created and keep it until a purchase
        // on this screen changes it.
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme1, R.drawable.theme_default, true, ConstantIAP.IAPTheme1));
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme2, R.drawable.theme_morden, bp.isPurchased(ConstantIAP.IAPTheme2), ConstantIAP.IAPTheme2));
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme3, R.drawable.theme_classic, bp.isPurchased(ConstantIAP.IAPTheme3), ConstantIAP.IAPTheme3));
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme4, R.drawable.theme_orange, bp.isPurchased(ConstantIAP.IAPTheme4), ConstantIAP.IAPTheme4));
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme5, R.drawable.theme_pink, bp.isPurchased(ConstantIAP.IAPTheme5), ConstantIAP.IAPTheme5));
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme6, R.drawable.theme_green, bp.isPurchased(ConstantIAP.IAPTheme6), ConstantIAP.IAPTheme6));
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme7, R.drawable.theme_chrismas, bp.isPurchased(ConstantIAP.IAPTheme7), ConstantIAP.IAPTheme7));
        arrTheme.add(new ThemeObject(ConstantTheme.strTheme8, R.drawable.theme_halloween, bp.isPurchased(ConstantIAP.IAPTheme8), ConstantIAP.IAPTheme8));

        vpTheme = (ViewPager) findViewById(R.id.vp_Theme);
        vpTheme.setAdapter(new ThemeAdapter(getSupportFragmentManager(), arrTheme));
        // The saved id picks the starting page; for example, a saved 3 opens the orange theme's
        // page.
        vpTheme.setCurrentItem(ConstantTheme.getThemeId(act));

        findViewById(R.id.btn_Theme_Select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThemeObject obj = arrTheme.get(vpTheme.getCurrentItem());
                if (obj.isPurchased()) {
                    selectTheme(obj);
                } else if (!bp.purchase(act, obj.getStrIAP())) {
                    onBillingError(Constants.BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE, null);
                }
            }
        });
    }

    private void selectTheme(ThemeObject obj) {
        // Stores the theme's name together with its list position; for the pink theme that is
        // strTheme5 and index 4.
        ConstantTheme.saveTheme(act, obj.getThemeName(), arrTheme.indexOf(obj));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // The theme comes from the page showing when the callback arrives; productId is not read.
        // The flag is set on that object before it is applied.
        ThemeObject obj = arrTheme.get(vpTheme.getCurrentItem());
        obj.setPurchased(true);
        selectTheme(obj);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every failure, whatever its code, shows the same short message and leaves the screen
        // open.
        Toast.makeText(act, "Purchase failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library consumes its own purchase result first; other results go to the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        bp.release();
        super.onDestroy();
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

        return true;
    }
}
