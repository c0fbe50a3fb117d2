// Stand-in for the Bungee transition library: applies the framework's fade animations as the
// activity transition.
package spencerstudios.com.bungeelib;

import android.app.Activity;
import android.content.Context;

public class Bungee {
    private Bungee() {
    }

    public static void zoom(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
