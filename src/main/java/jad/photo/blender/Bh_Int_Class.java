/*
 * Static helpers shared by activities: a connectivity check, a short toast, an ad-consent dialog
 * that saves its answer through FastSave, and an exit confirmation. The dialogs use the Activity
 * argument as their context and ignore the Context one.
 */
package jad.photo.blender;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

public class Bh_Int_Class {

    /**
     * Returns true only when the system reports an active network that is connected. A missing
     * ConnectivityManager and a missing active network both count as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks an EEA user which kind of ads to show. The choice is saved, so the next resume loads
     * ads instead of asking again.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        // A null or finishing activity gets no dialog and nothing is saved, so ADS_CONSENT_SET
        // keeps its previous value.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // "Less relevant ads", the negative button, asks for non-personalised ads.
        DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the button pressed: the negative button stores true and the positive
                // one false. ADS_CONSENT_SET is written only after the choice itself has been
                // saved.
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", which == DialogInterface.BUTTON_NEGATIVE);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                dialog.dismiss();
            }
        };
        // Because setCancelable(false) blocks back and outside taps, the dialog can only close
        // through one of the two buttons. Both buttons run the same choice listener.
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("Photo Blender is free because of ads. May we show you ads that are"
                        + " relevant to you, or would you rather see less relevant ads?")
                .setCancelable(false)
                .setPositiveButton("Relevant ads", choice)
                .setNegativeButton("Less relevant ads", choice)
                .show();
    }

    /**
     * Only Yes finishes the given activity; No just dismisses the dialog. The activity must be
     * non-null, since the builder uses it as the dialog's context.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
