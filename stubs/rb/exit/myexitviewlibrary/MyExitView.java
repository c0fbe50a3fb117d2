// Stand-in for the MyExitView exit-promotion library: asks whether to exit, and yes finishes
// the activity given to init.
package rb.exit.myexitviewlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {
    private static Activity activity;

    private MyExitView() {
    }

    public static void init(Activity a) {
        activity = a;
    }

    public static void OpenExitScreen() {
        final Activity a = activity;
        if (a == null || a.isFinishing()) return;
        new AlertDialog.Builder(a)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        a.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
