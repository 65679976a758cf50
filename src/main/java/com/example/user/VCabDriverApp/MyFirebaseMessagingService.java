/*
 * Receives push messages, passes each payload's data entry to the app through a local broadcast,
 * and posts a system notification. onMessageReceived reads the data map and broadcasts its data
 * value as the ride_data extra of a "my-event" intent. It then creates the notification channel on
 * Android O and later before notifying. The notification's title and text come from the data map's
 * title and message entries, not from the notification part.
 */
package com.example.user.VCabDriverApp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.example.user.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    private Map<String, String> data;
    NotificationManager notificationManager;
    String ride_data,temp_id,pickup_location;

    @Override
    public void onNewToken(String s) {
        // A new token is only logged. Nothing here stores or sends it.
        Log.d(TAG, "Refreshed token: " + s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // data-only messages carry no notification part
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }


        Log.d(TAG, "From: " + remoteMessage.getFrom());
        data = remoteMessage.getData();

        // ride_data is null when the message has no data entry, and it is broadcast anyway.
        ride_data =data.get("data");
        // The broadcast goes out before the notification is built, so a "my-event" listener gets
        // the ride whether or not the notification is shown.
        createIntent(ride_data);
        notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26. The builder's id "102" must match the channel
            // created here for the notification to appear there.
            setupChannels();
        }
        // A random id from 0 to 59999 keeps notifications from replacing each other, though two
        // can match by chance.
        int notificationId = new Random().nextInt(60000);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"102")
                .setSmallIcon(R.drawable.vcab_logo)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("message"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        notificationManager.notify(notificationId, notificationBuilder.build());

    }

    private void createIntent(String ride_data) {
        Intent intent = new Intent("my-event");
        intent.putExtra("message", "from broad cast reviever");
        Log.e(TAG,"broadcast:+temp_id++"+ride_data);
        intent.putExtra("ride_data", ride_data);
        // LocalBroadcastManager delivers the intent only inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {
        CharSequence adminChannelName = "_admin_channel_name";
        String adminChannelDescription = "notifications_admin_channel_description";
        NotificationChannel adminChannel;
        // Creating a channel with an id that already exists leaves the user's settings for it in
        // place, so this can run on every message.
        adminChannel = new NotificationChannel("102",adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }
}
