/*
 * Home screen that sends the user either to pick a photo or to open saved work, asking for storage
 * read and write permission first. A picked photo, from the camera or the gallery, goes through a
 * UCrop crop into a hidden crop folder. The cropped image is then decoded into the static
 * AppHelper.blend_bitmap before ActivityEditor starts. The same activity sells the remove-ads item
 * through IabHelper and keeps the result as the FastSave flag "REMOVE_ADS". That flag decides
 * whether banner ads load, which exit screen back shows, and whether the two daily reminder alarms
 * are scheduled. setview must run MakeDirectory before any capture, because the click handlers and
 * onActivityResult build their paths from destination_camera and destination_crop.
 */
package jad.photo.blender;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.yalantis.ucrop.UCrop;

import jad.photo.blender.firebase.EveningReceiver;
import jad.photo.blender.firebase.MorningReceiver;
import jad.photo.blender.inapp.IabHelper;
import jad.photo.blender.inapp.IabResult;
import jad.photo.blender.inapp.Purchase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.myexitviewlibrary.MyExitView;

import spencerstudios.com.bungeelib.Bungee;

public class ActivityHome extends AppCompatActivity {

    private RelativeLayout ll_start, ll_mywork;
    /**
     * Static, so each path outlives the click handler that sets it. cameraPath is written when the
     * camera launches and read back when request 102 returns, since the camera intent returns no
     * path of its own.
     */
    public static String cameraPath, cropPath;
    /**
     * Both stay null until MakeDirectory runs from setview.
     */
    public static File destination_camera, destination_crop;
    /**
     * Passed to the Bh_Int_Class helpers alongside this.
     */
    Activity home_activity = null;
    Animation push_animation;
    Toolbar toolbar;

    ImageView info_img;

    AdView admob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout, rel_static_ads;
    ImageView img_ad_free;

    private IabHelper buyHelper;
    /**
     * Kept apart from the camera and gallery codes 102 and 101. Results that match no branch in
     * onActivityResult fall through to buyHelper, which handles this flow.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        home_activity = ActivityHome.this;

        // Initialised here so that onBackPressed can later call MyExitView.OpenExitScreen.
        MyExitView.init(this);
        setview();
    }

    private void setview() {
        ll_start = findViewById(R.id.ll_start);
        ll_mywork = findViewById(R.id.ll_mywork);

        info_img = findViewById(R.id.info_img);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // Must run before any click handler, which reads the destination folders to build file
        // paths.
        MakeDirectory();

        info_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(ActivityHome.this, SettingsActivity.class);
                startActivity(i);
            }
        });

        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permissions exist only from API 23 (M). Both read and write storage must
                // be granted, or PermissionDialog asks for them. Because onPermissionGranted does
                // nothing, the user taps again after granting to reach the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        PermissionDialog();

                    } else {
                        showDialog();
                    }
                }
            }
        });

        ll_mywork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-permission check as the start button, but on success it opens
                // ActivityFolder instead of the camera or gallery dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        PermissionDialog();

                    } else {
                        startActivity(new Intent(ActivityHome.this,
                                ActivityFolder.class));

                        Bungee.zoom(ActivityHome.this);
                    }

                }
            }
        });

        buyHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup completes asynchronously, and its outcome is only logged.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("InApp", "Failed: " + result);
                } else {
                    Log.e("InApp", "In-app set up OK");
                }
            }
        });

        // Reminders are scheduled only while ads are not removed. Each onCreate schedules them
        // again, and setting an alarm for a matching PendingIntent replaces the earlier one
        // instead of adding a second.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            MorningTask();
            EveningTask();

        }

        img_ad_free = findViewById(R.id.img_adfree);

        // Pulses the ad-free icon from 20% to full opacity over 800 ms and back again, forever, so
        // one dim-bright-dim cycle takes 1600 ms.
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(800);
        animation.setStartOffset(50);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        img_ad_free.startAnimation(animation);

        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InappProductProcess(Bh_Int_Helper.remove_ads_sku);
            }
        });
    }

    /**
     * Success and response 7 (already owned) both save REMOVE_ADS as true and hide the banner
     * layout, the static ad layout and this icon. Any other failure changes nothing. The last
     * argument is an empty developer payload.
     */
    private void InappProductProcess(String sku) {
        buyHelper.launchPurchaseFlow(this, sku, BUY_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {

                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {

                        try {
                            if (result.isSuccess()) {
                                Bh_Int_Class.ShowSuccessToast(ActivityHome.this, "Ads removed successfully.");
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                rel_ad_layout = findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);
                                rel_static_ads = findViewById(R.id.static_layout);
                                rel_static_ads.setVisibility(View.GONE);
                                img_ad_free.setVisibility(View.GONE);
                            } else if (result.getResponse() == 7) {
                                // Response 7: item already owned
                                Bh_Int_Class.ShowSuccessToast(ActivityHome.this, "Item already purchased.");
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                rel_ad_layout = findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);

                                rel_static_ads = findViewById(R.id.static_layout);
                                rel_static_ads.setVisibility(View.GONE);
                                img_ad_free.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, "");
    }

    /**
     * Creates the hidden folders (names starting with a dot) under a folder named after the app on
     * external storage. mkdirs also creates the missing parent, and its return value is ignored.
     */
    private void MakeDirectory() {
        destination_crop = new File(Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!destination_crop.exists()) {
            destination_crop.mkdirs();
        }

        destination_camera = new File(Environment.getExternalStorageDirectory()
                + "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!destination_camera.exists()) {
            destination_camera.mkdirs();
        }
    }

    /**
     * A grant takes no action of its own. A denial shows a toast listing the denied permissions.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(ActivityHome.this, "You Can't save your work without permission.\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * TedPermission shows the rationale before the system prompt. After a denial it shows a dialog
     * whose button opens the app's settings.
     */
    private void PermissionDialog() {
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleTitle(R.string.rationale_title)
                .setRationaleMessage(R.string.rationale_message)
                .setDeniedTitle("Permission denied")
                .setDeniedMessage(
                        "If you reject permission,you can not use this service\n\n"
                                + "Please turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("Go To Setting")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The camera choice uses request code 102 and the gallery choice uses 101, and
     * onActivityResult tells the two apart by these codes. The dialog is dismissed before either
     * intent starts.
     */
    private void showDialog() {
        try {
            final Dialog localDialog = new Dialog(this);
            localDialog.getWindow().
                    setBackgroundDrawableResource(android.R.color.transparent);
            localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            localDialog.setContentView(R.layout.camera_gallery_dialog);
            RelativeLayout rel_camera = localDialog.findViewById(R.id.rel_camera);
            RelativeLayout rel_gallery = localDialog.findViewById(R.id.rel_gallery);

            rel_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    localDialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is the current time in milliseconds, giving <camera
                    // folder>/<millis>.jpg. The camera writes the photo there through
                    // EXTRA_OUTPUT.
                    cameraPath = destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                    startActivityForResult(intent, 102);
                }
            });

            rel_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    localDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 101);
                }
            });

            localDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {

            // The gallery returns the chosen image URI in data, so data must be non-null. The
            // camera branch below does not need data, because its image is already at cameraPath.
            if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                // Uses a new millisecond name in the crop folder, so no earlier crop is
                // overwritten. cropPath records that same path.
                String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                cropPath = destination_crop + "/" + fileName;
                UCrop.Options uoptions = new UCrop.Options();
                uoptions.setFreeStyleCropEnabled(true);
                uoptions.setToolbarColor(getResources().getColor(R.color.actionbar_color_dark));
                uoptions.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
                uoptions.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color_dark));

                // Caps the crop output at the screen size in pixels. On a 1080 x 1920 display, for
                // example, the result is at most that size.
                UCrop.of(uri, Uri.fromFile(new File(destination_crop, fileName)))
                        .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                        .withOptions(uoptions)
                        .start(ActivityHome.this);

            }
            else if (resultCode == RESULT_OK && requestCode == 102) {
                String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                cropPath = destination_crop + "/" + fileName;
                UCrop.Options uoptions = new UCrop.Options();
                uoptions.setFreeStyleCropEnabled(true);
                uoptions.setToolbarColor(getResources().getColor(R.color.actionbar_color_dark));
                uoptions.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
                uoptions.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color_dark));
                uoptions.setFreeStyleCropEnabled(true);
                UCrop.of(Uri.fromFile(new File(cameraPath)), Uri.fromFile(new File(destination_crop, fileName)))
                        .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                        .withOptions(uoptions)
                        .start(ActivityHome.this);

            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

                Uri resultUri = UCrop.getOutput(data);

                AppHelper.blend_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                startActivity(new Intent(ActivityHome.this, ActivityEditor.class));

                Bungee.zoom(ActivityHome.this);

            } else if (buyHelper == null) return;
            else if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }


        } catch (Exception e) {
            Toast.makeText(ActivityHome.this, "Unable to open this image.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ads stay hidden after a purchase and connectivity is checked
        // again each time.
        AdMobConsent();
    }

    /**
     * If ads are removed or the device is offline, the ad views are hidden. A user in the EEA
     * loads ads only after consent has been set, and otherwise goes through the consent process.
     * Any other user loads ads directly.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (Bh_Int_Class.isOnline(ActivityHome.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        Bh_Int_Class.DoConsentProcess(ActivityHome.this, home_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_static_ads = findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_static_ads = findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
            img_ad_free.setVisibility(View.GONE);
        }
    }

    /**
     * The "npa" = "1" extra asks AdMob for non-personalised ads. It is attached only when
     * SHOW_NON_PERSONALIZE_ADS is set. Failures are only printed.
     */
    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The exit screen appears only while ads are shown and the device is online. In every other
     * case the exit dialog from Bh_Int_Class is used.
     */
    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (Bh_Int_Class.isOnline(ActivityHome.this)) {
                MyExitView.OpenExitScreen();
            } else {
                Bh_Int_Class.ExitDialog(ActivityHome.this, home_activity);
            }
        } else {
            Bh_Int_Class.ExitDialog(ActivityHome.this, home_activity);
        }
    }

    /**
     * Fires the next 10:00:00.000 local time, then repeats daily and wakes the device. At 11:30
     * the first run is tomorrow at 10:00, and at 09:15 it is today at 10:00.
     */
    public void MorningTask() {

                Calendar firingCal = Calendar.getInstance();
                Calendar currentCal = Calendar.getInstance();

                firingCal.set(Calendar.HOUR_OF_DAY, 10); // At the hour you wanna fire
                firingCal.set(Calendar.MINUTE, 0); // Particular minute
                firingCal.set(Calendar.SECOND, 0); // particular second

                firingCal.set(Calendar.MILLISECOND, 0);


                // after is strict. Only a time exactly equal to 10:00:00.000 keeps today, and any
                // later moment moves the alarm to tomorrow.
                if (currentCal.after(firingCal)) {
                    firingCal.add(Calendar.DAY_OF_MONTH, 1);
                }

                Intent intent = new Intent(this, MorningReceiver.class);
                // Request code 10000 is also used by EveningTask. The two PendingIntents still
                // stay distinct, because their intents target different receiver classes.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

                long triggerTime = firingCal.getTimeInMillis();
                long interval = AlarmManager.INTERVAL_DAY;

                // From API 19, setRepeating is inexact, so the system may deliver the broadcast
                // somewhat after triggerTime.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pendingIntent);
    }

    /**
     * Same scheduling as MorningTask, but at 18:00 and with EveningReceiver. At 17:59 the first
     * run is today, and at 18:00:00.500 it moves to tomorrow, since the milliseconds were zeroed.
     */
    public void EveningTask() {

                Calendar firingCal = Calendar.getInstance();
                Calendar currentCal = Calendar.getInstance();

                firingCal.set(Calendar.HOUR_OF_DAY, 18); // At the hour you wanna fire
                firingCal.set(Calendar.MINUTE, 0); // Particular minute
                firingCal.set(Calendar.SECOND, 0); // particular second

                firingCal.set(Calendar.MILLISECOND, 0);


                if (currentCal.after(firingCal)) {
                    firingCal.add(Calendar.DAY_OF_MONTH, 1);
                }

                Intent intent = new Intent(this, EveningReceiver.class);
                // The intent targets a different component from the morning one, so this alarm
                // does not replace the morning alarm despite the shared request code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

                long triggerTime = firingCal.getTimeInMillis();
                long interval = AlarmManager.INTERVAL_DAY;

                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pendingIntent);
    }
}
