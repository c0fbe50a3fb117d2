/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived logs the sender and payload, reads the message text, image URL and target
 * activity name from the data map, downloads the image, and, unless the saved REMOVE_ADS flag is
 * true, passes them to sendNotification. That builds a notification whose tap opens ActivityHome
 * with the target name as an extra.
 */
package jad.photo.blender.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jad.photo.blender.ActivityHome;
import jad.photo.blender.Bh_Int_Helper;
import jad.photo.blender.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    /**
     * Holds the last downloaded image; it is overwritten on every message and may be null.
     */
    Bitmap bitmap;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //Log data to Log Cat
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        //if data is present in Payload
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        //if notification is not null
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // intializing message, image, and another acitivity varialbles
        String message = remoteMessage.getData().get("message");
        // Missing keys give null here, so a message without these data fields still goes through
        // the download and the notification.
        String image = remoteMessage.getData().get("image");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");

        // loading image from url
        bitmap = getBitmapfromUrl(image);
        try {
            // notify only when ads have not been removed
            FastSave.init(getApplicationContext());
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                sendNotification(message, bitmap, anotherActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }

    }

    private void sendNotification(String message, Bitmap image, String anotherActivity) {

        // calling intent with ActivityHome class
        Intent intent = new Intent(this, ActivityHome.class);
        // If ActivityHome is already in the task, the activities above it are cleared so the tap
        // brings it back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);

        // PendingIntent.FLAG_ONE_SHOT - the PendingIntent can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int notificationIcon = getNotificationIcon();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(image)
                .setSmallIcon(notificationIcon)
                .setContentTitle(Bh_Int_Helper.firebase_title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each new notification replaces one still showing.
        notificationManager.notify(/*ID of notification*/0, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        // Lollipop and later use the status-bar icon; earlier versions use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            return R.drawable.ic_stat_notify;
        }
        return R.drawable.ic_launcher;
    }

    /**
     * Opens an HTTP connection, decodes the body into a bitmap and closes the stream and the
     * connection; any failure, such as a null or malformed URL, is printed and returns null, and a
     * body that is not an image also yields null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
