// Stand-in for the TedPermission library: checks runtime permissions, shows a rationale dialog
// before asking the system, and a denied dialog (with a go-to-settings button) afterwards.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {
    private static final int REQUEST_CODE = 2001;

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private int rationaleTitle;
        private int rationaleMessage;
        private String deniedTitle;
        private String deniedMessage;
        private String gotoSettingText;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRationaleTitle(int resId) {
            this.rationaleTitle = resId;
            return this;
        }

        public Builder setRationaleMessage(int resId) {
            this.rationaleMessage = resId;
            return this;
        }

        public Builder setDeniedTitle(String title) {
            this.deniedTitle = title;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            this.deniedMessage = message;
            return this;
        }

        public Builder setGotoSettingButtonText(String text) {
            this.gotoSettingText = text;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions.clone();
            return this;
        }

        public void check() {
            final ArrayList<String> missing = missingPermissions();
            if (missing.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
                return;
            }
            // TedPermission itself starts its own activity and so accepts any context; here,
            // anything but an activity is answered as denied at once.
            if (!(context instanceof Activity)) {
                // Only an activity can ask the system for permissions.
                if (listener != null) listener.onPermissionDenied(missing);
                return;
            }
            final Activity activity = (Activity) context;
            // This stub shows the rationale dialog even when no title or message is set, while
            // TedPermission skips it and asks directly when no rationale message is given.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setCancelable(false);
            if (rationaleTitle != 0) dialog.setTitle(rationaleTitle);
            if (rationaleMessage != 0) dialog.setMessage(rationaleMessage);
            dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    requestFromSystem(activity, missing);
                }
            }).show();
        }

        private ArrayList<String> missingPermissions() {
            ArrayList<String> missing = new ArrayList<String>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            return missing;
        }

        /** Asks the system; the check repeats when the activity resumes after the system dialog. */
        private void requestFromSystem(final Activity activity, ArrayList<String> missing) {
            // TedPermission reads the answer from its own activity's onRequestPermissionsResult;
            // this stub instead reads the granted state on the calling activity's next resume.
            final Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity a) {
                    if (a != activity) return;
                    app.unregisterActivityLifecycleCallbacks(this);
                    afterRequest(activity);
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a == activity) app.unregisterActivityLifecycleCallbacks(this);
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
            });
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }

        private void afterRequest(final Activity activity) {
            ArrayList<String> denied = missingPermissions();
            if (denied.isEmpty()) {
                if (listener != null) listener.onPermissionGranted();
                return;
            }
            // This stub shows the denied dialog even when no denied message is set, whereas
            // TedPermission shows it only when a deny message is given.
            if (!activity.isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                        .setTitle(deniedTitle)
                        .setMessage(deniedMessage)
                        .setNegativeButton(android.R.string.cancel, null);
                if (gotoSettingText != null) {
                    dialog.setPositiveButton(gotoSettingText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                    });
                }
                dialog.show();
            }
            if (listener != null) listener.onPermissionDenied(denied);
        }
    }
}
