/*
 * Turns messages delivered to onMessageReceived into status-bar notifications. onMessageReceived
 * records the screen size in Constant and logs the message parts, then hands the message to
 * generateNotification. generateNotification reads type, couponId and message from the data
 * payload, and posts a notification only when the message text is non-empty. Tapping that
 * notification opens MainActivity with those values as extras. The static counter
 * nNotificationCount is shared by all calls and supplies each notification's ID.
 */
package com.solrofen.iPlayerAndroid.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.activity.MainActivity;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.solrofen.iPlayerAndroid.common.MyUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService{

    /**
     * Both fields are replaced each time a notification is posted, so they hold only the latest
     * manager and builder.
     */
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifM;
    private static int NOTIFICATION_ID;
    /**
     * Starts at 1 and is raised before each post, so the first notification gets ID 2. Being
     * static, it lasts as long as the process and starts again at 1 in a new process.
     */
    public static int nNotificationCount = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Stores the screen size in the shared Constant fields on every message, before any
        // payload handling. The long side goes in nHeight, as MainActivity keeps it.
        DisplayMetrics display = getApplicationContext().getResources().getDisplayMetrics();
        Constant.nHeight = Math.max(display.heightPixels, display.widthPixels);
        Constant.nWidth = Math.min(display.heightPixels, display.widthPixels);

        MyUtils.Log("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            MyUtils.Log("Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getMessageType() != null) {

            MyUtils.Log("Message data type: " + remoteMessage.getMessageType());

        }
        if (remoteMessage.getNotification() != null) {

            MyUtils.Log("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        generateNotification(remoteMessage);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void generateNotification(RemoteMessage remoteMessage) {

        // Both stay 0 when the payload lacks the key, and MainActivity then receives 0 for that
        // extra.
        int nType = 0, nCouponId = 0;
        String strMessage = "";

        if (remoteMessage.getData().size() > 0) {
            try {
                URL url;

                if(remoteMessage.getData().containsKey("type"))
                    nType = Integer.parseInt(remoteMessage.getData().get("type"));

                if(remoteMessage.getData().containsKey("couponId")) {
                    nCouponId = Integer.parseInt(remoteMessage.getData().get("couponId"));
                }

                // A missing "message" key gives null, which the check below treats like an empty
                // message. It is read before the image, so an image that fails to load still
                // leaves the text to post.
                strMessage = remoteMessage.getData().get("message");

                if(remoteMessage.getData().containsKey("imageUrl")){

                    url = new URL(remoteMessage.getData().get("imageUrl"));
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    BitmapFactory.decodeStream(connection.getInputStream());
                    connection.disconnect();

                }

            } catch (IOException | NullPointerException e) {

                e.printStackTrace();
                MyUtils.Log("Create Image error : " + e.toString());
            }
        }

        // Both null and "" post nothing, so a data payload without message text gives no
        // notification.
        if(strMessage != null && strMessage.length() > 0) {

            mNotifM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            mBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle(this.getResources().getString(R.string.app_name))
                    .setContentText(strMessage)
                    .setTicker(strMessage)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            mBuilder.setSmallIcon(R.drawable.ic_icon)
                    .setColor(getResources().getColor(R.color.colorPrimary)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setCategory(NotificationCompat.CATEGORY_STATUS);

            // The counter is raised before notify uses it as the ID, so no ID is used twice within
            // one process.
            nNotificationCount+=1;

            Intent resultIntent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity by clearing the activities above it rather
            // than stacking a new copy, and NO_ANIMATION skips the transition.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromNotification", true);
            bundle.putString("Push", String.valueOf(NOTIFICATION_ID));
            bundle.putInt("type", nType);
            bundle.putInt("couponId", nCouponId);

            resultIntent.putExtras(bundle);

            // A random request code makes this PendingIntent usually differ from those of earlier
            // notifications. FLAG_UPDATE_CURRENT then does not overwrite their type and couponId
            // extras, because it only replaces extras on a matching PendingIntent.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    this,
                    new Random().nextInt(),
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            mBuilder.setContentIntent(resultPendingIntent);

            // The ID is the count, which grows by one a notification, so no notification replaces
            // an earlier one.
            mNotifM.notify(nNotificationCount, mBuilder.build());
        }
    }
}
