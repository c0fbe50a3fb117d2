package jad.photo.blender.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by ActivityHome's 18:00 alarm. Posts a reminder that opens ActivityHome, unless ads
 * have been removed.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, "Good evening! Relax and blend your favourite photos together.", 2);
    }
}
