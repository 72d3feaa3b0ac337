/*
 * Lists other apps fetched from a web API and opens the chosen one in a store. The list adapter
 * wraps arrApps, and getAppsObject runs only if NetworkUtil reports a connection. It posts a JSON
 * body with this app's package name and shows a progress dialog. On success it replaces arrApps
 * with the parsed "data" array and refreshes the list. Tapping a row tries a market: URI first and
 * falls back to a web URL when nothing can handle it.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.adapter.OurAppsAdapter;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.solrofen.iPlayerAndroid.common.ConstantURLs;
import com.solrofen.iPlayerAndroid.common.MyUtils;
import com.solrofen.iPlayerAndroid.common.NetworkUtil;
import com.solrofen.iPlayerAndroid.common.TypefaceSpan;
import com.solrofen.iPlayerAndroid.connection.PendingID;
import com.solrofen.iPlayerAndroid.connection.PlayerApiUrl;
import com.solrofen.iPlayerAndroid.connection.ResponseHandler;
import com.solrofen.iPlayerAndroid.object.OurAppObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurAppsActivity extends AppCompatActivity {

    Activity act;
    ArrayList<OurAppObject> arrApps = new ArrayList<>();
    ListView lvApps;
    OurAppsAdapter ourAppsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_apps);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SpannableString s = new SpannableString("Our Apps");
        s.setSpan(new TypefaceSpan(this, "HelveticaNeue_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        getSupportActionBar().setTitle(s);

        act = this;

        lvApps = (ListView) findViewById(R.id.lv_OurApps);
        ourAppsAdapter = new OurAppsAdapter(act, arrApps);
        lvApps.setAdapter(ourAppsAdapter);
        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Uri browserUri = Uri.parse("market://details?id=" + arrApps.get(i).getAppStoreURL());
                Intent in = new Intent(Intent.ACTION_VIEW, browserUri);
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException ani) {
                    // ActivityNotFoundException means no app handles market: links, so the same
                    // identifier is appended to the web base URL instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConstantURLs.strAppUrl + arrApps.get(i).getAppStoreURL())));
                }
            }
        });

        // Without connectivity no request is sent and the list stays empty; this screen does not
        // retry.
        if (NetworkUtil.getConnectivityStatus(act)) {
            getAppsObject();
        }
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

    /**
     * This used to get our Apps
     */
    private void getAppsObject() {
        MyUtils.showProgress(act, "Loading...");
        JSONObject jsonRequest = new JSONObject();

        try {
            // The request body carries this app's package name under the API parameter, so the
            // request is a POST; a GET would send no body.
            jsonRequest.put(PlayerApiUrl.strParamOurAppPackage, Constant.strPackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                PlayerApiUrl.strOurApps, jsonRequest,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            MyUtils.Log("getAppsObject : " + response.toString());
                            // A response without "data" leaves the list untouched. An empty array
                            // keeps any earlier entries but still notifies the adapter.
                            if (response.has("data")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    arrApps.clear();
                                    arrApps.addAll(ResponseHandler.getOurApps(jsonArray));
                                }
                                ourAppsAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            MyUtils.Log("getBonus Error : " + e.toString());
                            e.printStackTrace();
                        }
                        // Runs after parsing whether or not a JSONException was caught; the error
                        // listener dismisses the dialog on its own path.
                        MyUtils.dismissProgress();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyUtils.dismissProgress();
                error.printStackTrace();
            }
        });
        // Cancelling earlier requests with the same tag first means only the newest response fills
        // the list.
        PlayerApplication.getInstance().cancelPendingRequests(PendingID.nOurApps);
        PlayerApplication.getInstance().addToRequestQueue(jsonObjReq, PendingID.nOurApps);
    }
}
