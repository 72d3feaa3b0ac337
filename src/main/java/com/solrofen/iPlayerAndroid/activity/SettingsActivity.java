/*
 * Shows the settings screen: one row buys the ad-removal product through the billing library, one
 * opens the app list screen, and four open web pages in whatever app handles ACTION_VIEW. onCreate
 * creates the BillingProcessor with this activity as its handler and wires every row to onClick. A
 * purchase runs outside this screen, and its result comes back through onActivityResult. That
 * method hands it to the processor, which then calls onProductPurchased or onBillingError. The
 * processor is released in onDestroy, so it must not be used after that.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.solrofen.iPlayerAndroid.common.ConstantIAP;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;
import com.solrofen.iPlayerAndroid.common.ConstantURLs;
import com.solrofen.iPlayerAndroid.common.TypefaceSpan;

/**
 * Remove Ads purchase, Our Apps, and the maker's support and policy pages.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    /**
     * Same object as this; it is set in onCreate before the processor is built and serves as the
     * context for billing, intents and toasts.
     */
    Activity act;
    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s = new SpannableString("Settings");
        s.setSpan(new TypefaceSpan(this, "HelveticaNeue_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getSupportActionBar().setTitle(s);

        act = this;
        // The activity is both the owner and the billing handler, so every purchase callback lands
        // in the methods below.
        bp = new BillingProcessor(act, ConstantIAP.LICENSE_KEY, this);

        findViewById(R.id.txt_Settings_RemoveAds).setOnClickListener(this);
        findViewById(R.id.txt_Settings_OurApps).setOnClickListener(this);
        findViewById(R.id.txt_Settings_Support).setOnClickListener(this);
        findViewById(R.id.txt_Settings_AboutUs).setOnClickListener(this);
        findViewById(R.id.txt_Settings_Terms).setOnClickListener(this);
        findViewById(R.id.txt_Settings_Privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_Settings_RemoveAds:
                // purchase returns false when the flow could not be launched. That case goes
                // through onBillingError with the library's failed-to-initialize code, so the user
                // sees the same toast as for any other billing failure.
                if (!bp.purchase(act, ConstantIAP.IAPRemoveAd)) {
                    onBillingError(Constants.BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE, null);
                }
                break;
            case R.id.txt_Settings_OurApps:
                startActivity(new Intent(act, OurAppsActivity.class));
                break;
            case R.id.txt_Settings_Support:
                openUrl(ConstantURLs.strSupport);
                break;
            case R.id.txt_Settings_AboutUs:
                openUrl(ConstantURLs.strAboutUsURL);
                break;
            case R.id.txt_Settings_Terms:
                openUrl(ConstantURLs.strTermsOfServiceURL);
                break;
            case R.id.txt_Settings_Privacy:
                openUrl(ConstantURLs.strPrivacyPolicyURL);
                break;
        }
    }

    private void openUrl(String strUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Screens read this flag when they are created, so ads stop from the next one on.
        ConstantTheme.saveAddPurchase(act, true);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // The error code and throwable are not read; every failure shows the same short message.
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
        // The billing library gets first claim on the result; only results it does not handle
        // reach the default handling.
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

        // Reached only for the home button; returning true marks the item as handled.
        return true;
    }
}
