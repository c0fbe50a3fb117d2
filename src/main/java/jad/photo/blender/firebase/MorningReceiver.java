/*
 * Receiver for the morning reminder; the shared ShowReminder builds and posts the notification.
 * ShowReminder reads REMOVE_ADS from FastSave and, when that flag is not true, posts a tappable
 * notification that opens ActivityHome.
 */
package jad.photo.blender.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;

import jad.photo.blender.ActivityHome;
import jad.photo.blender.Bh_Int_Helper;
import jad.photo.blender.R;

/**
 * Fired by ActivityHome's 10:00 alarm. Posts a reminder that opens ActivityHome, unless ads
 * have been removed.
 */
public class MorningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses id 1; EveningReceiver passes 2.
        ShowReminder(context, "Good morning! Start your day by blending two photos into one.", 1);
    }

    /**
     * Shared with EveningReceiver; id is both the request code and the notification id, so the two
     * reminders don't replace each other.
     */
    static void ShowReminder(Context context, String message, int id) {
        try {
            // FastSave is initialised from the receiver's context before the flag is read. When
            // REMOVE_ADS has never been saved, FastSave's getBoolean default decides the outcome.
            FastSave.init(context.getApplicationContext());
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                Intent home_intent = new Intent(context, ActivityHome.class);
                // With CLEAR_TOP, any activities stacked above an existing ActivityHome are
                // cleared when the notification is tapped.
                home_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_UPDATE_CURRENT reuses the PendingIntent already registered for this id and
                // updates it, rather than creating a new one on each alarm.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, home_intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // BigTextStyle lets the full message show when the notification is expanded, and
                // auto-cancel removes it once tapped.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_notify)
                        .setContentTitle(Bh_Int_Helper.firebase_title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting again with the same id replaces an earlier reminder of the same kind
                // instead of adding a second one.
                notificationManager.notify(id, notificationBuilder.build());
            }
        } catch (Exception e) {
            // Any exception, such as a missing NotificationManager, is logged and swallowed so
            // that onReceive returns normally.
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }
}
