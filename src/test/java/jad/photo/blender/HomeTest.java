/*
 * Robolectric tests drive the home screen, its daily reminders, push notifications, ad and consent
 * handling and the billing path, each building a fresh ActivityHome through home() and draining
 * the main looper with idle() before asserting. The helpers wrap Robolectric shadows: click and
 * press perform a click and then idle, dialog returns the latest dialog, alarms and notes expose
 * the alarm and notification shadows, and text, opens and started read what notifications and
 * launches carry. State that outlives one test sits in FastSave preferences and the static
 * AppHelper bitmaps, and the @Before method resets the parts these tests depend on. Tests that
 * reach storage grant read and write permission before building the activity, because without it
 * Start and My Work stop at a rationale dialog.
 */
package jad.photo.blender;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.appizona.yehiahd.fastsave.FastSave;
import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import jad.photo.blender.firebase.MorningReceiver;
import jad.photo.blender.inapp.IabHelper;
import jad.photo.blender.firebase.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000 = 86,400,000), the repeat interval every
     * reminder alarm must carry and the furthest ahead its first trigger may lie.
     */
    static final long DAY = 86_400_000L;
    /**
     * The Robolectric application, used as the context for system services, permission grants and
     * service intents.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noHandOver() {
        // Clearing the static handoff bitmap keeps an earlier test's crop result from satisfying
        // the assertNotNull at the end of the gallery test.
        AppHelper.blend_bitmap = null;
        fs().saveBoolean("ADS_CONSENT_SET", true); // as a user who already chose; job 7 tests start without it
    }

    static ActivityHome home() {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // already done its start-up work, such as creating folders and scheduling alarms.
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so posted dialogs, broadcasts and
        // callbacks have happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static FastSave fs() {
        return FastSave.getInstance();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        // Reads the body from the android.R.id.message view, so it only works for dialogs that use
        // that standard id.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(Dialog d, int button) {
        d.findViewById(button).performClick();
        idle();
    }

    /**
     * The three ad views must all have the given visibility; the loop fails at the first id that
     * differs.
     */
    static void assertAds(Activity a, int visibility) {
        for (int id : new int[]{R.id.ad_layout, R.id.static_layout, R.id.img_adfree}) {
            assertEquals(visibility, a.findViewById(id).getVisibility());
        }
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    ShadowNotificationManager notes() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String text(Notification n) {
        // String.valueOf turns a missing text into the string "null", so a startsWith or
        // assertEquals check fails with a message instead of an exception.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static String opens(Notification n) {
        // Follows the content PendingIntent back to the Intent it wraps and returns the class name
        // of its target component.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    static String started(Activity a) {
        // getNextStartedActivity consumes the queued launch, so each call checks the next start in
        // turn, and it returns null when nothing was started, which makes this helper throw.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static byte[] png(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8×6 ARGB bitmap compressed at quality 100 gives a small, valid PNG for gallery picks,
        // crop outputs and the local HTTP server.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // A null file means only the bytes are wanted, as for the push test's server.
        if (file != null) {
            try (FileOutputStream f = new FileOutputStream(file)) {
                f.write(out.toByteArray());
            }
        }
        return out.toByteArray();
    }

    /** Starts the push service as the host would and waits for its worker thread. */
    void push(Intent extras) throws Exception {
        Intent intent = new Intent(app, MyFirebaseMessagingService.class).putExtras(extras);
        // Flags 0 and start id 1 deliver the intent with its extras to onStartCommand.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // Every live thread named "FirebaseMessagingService" is joined for up to 20 seconds, so
        // work it does is finished before the looper is drained.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("FirebaseMessagingService")) t.join(20_000);
        }
        idle();
    }

    // Job 1
    @Test
    public void startMakesFoldersAndSchedulesTheDailyReminders() {
        // Building the activity alone must create both hidden subfolders under the external "Photo
        // Blender" folder and schedule the reminders.
        home();
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo Blender");
        assertTrue(new File(dir, ".Crop Folder").isDirectory());
        assertTrue(new File(dir, ".Camera Folder").isDirectory());
        // A TreeSet keeps distinct trigger hours in ascending order, so the final check wants
        // exactly 10 and 18 whatever order the alarms were scheduled in.
        Set<Integer> hours = new TreeSet<>();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
            // Each trigger falls on a whole minute, is not in the past (one second of slack for
            // elapsed time), lies at most a day ahead and repeats daily; a 10:00 alarm set at
            // 12:00, for example, must fire the next day, 22 hours later.
            assertEquals(0, alarm.getTriggerAtMs() % 60_000);
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() - 1000);
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + DAY);
            assertEquals(DAY, alarm.getIntervalMs());
        }
        assertEquals(Arrays.asList(10, 18), new ArrayList<>(hours));
    }

    // Job 21
    @Test
    public void firedRemindersPostNotificationsOpeningHome() {
        home();
        // Firing from a copy keeps the loop from iterating the shadow's own list while alarms are
        // being fired.
        for (ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
            alarms().fireAlarm(alarm);
        }
        idle();
        // The reminders post under ids 1 and 2, the morning text under 1 and the evening text
        // under 2.
        assertTrue(text(notes().getNotification(1)).startsWith("Good morning"));
        assertTrue(text(notes().getNotification(2)).startsWith("Good evening"));
        // Every posted notification, not only the two checked above, must open ActivityHome.
        for (Notification n : notes().getAllNotifications()) {
            assertEquals(ActivityHome.class.getName(), opens(n));
        }
    }

    // Job 2, first half: no storage access asks first, for My Work too (job 3)
    @Test
    public void startAndMyWorkAskForStorageAccessFirst() {
        // No permission is granted here, so both buttons must stop at the rationale dialog.
        ActivityHome a = home();
        String rationale = a.getString(R.string.rationale_message);
        click(a, R.id.ll_start);
        assertEquals(rationale, message(dialog()));
        // Dismissing the first dialog means the isShowing check can only pass if My Work opened a
        // dialog of its own.
        dialog().dismiss();
        click(a, R.id.ll_mywork);
        assertTrue(dialog().isShowing());
        assertEquals(rationale, message(dialog()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Job 2: gallery -> uCrop -> editor; a cancelled step opens nothing
    @Test
    public void startPicksFromGalleryCropsAndOpensTheEditor() throws Exception {
        // Granted storage access lets Start go straight to the dialog for choosing a photo source.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ActivityHome a = home();
        click(a, R.id.ll_start);
        // rel_gallery picks the gallery, which must be launched as ACTION_PICK for a result.
        press(dialog(), R.id.rel_gallery);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A cancelled pick with null data must not start the crop step.
        shadowOf(a).callOnActivityResult(pick.requestCode, RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        File photo = new File(app.getCacheDir(), "photo.png");
        png(photo);
        // receiveResult matches the result to the pick's own request code, delivering a file URI
        // of a real PNG.
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop output must be a file directly inside ActivityHome.destination_crop.
        assertEquals(ActivityHome.destination_crop, new File(out.getPath()).getParentFile());

        // The cancelled crop must start nothing; the output PNG is written only after that, so the
        // OK result finds a decodable file, fills AppHelper.blend_bitmap and opens the editor.
        shadowOf(a).callOnActivityResult(crop.requestCode, RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        png(new File(out.getPath()));
        shadowOf(a).receiveResult(crop.intent, RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertEquals(ActivityEditor.class.getName(), started(a));
        assertNotNull(AppHelper.blend_bitmap);
    }

    // Job 3
    @Test
    public void myWorkOpensTheFolder() {
        // With access granted, My Work opens the folder screen without a dialog.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ActivityHome a = home();
        click(a, R.id.ll_mywork);
        assertEquals(ActivityFolder.class.getName(), started(a));
    }

    // Job 4
    @Test
    public void infoOpensSettings() {
        // Info needs no permission, so none is granted.
        ActivityHome a = home();
        click(a, R.id.info_img);
        assertEquals(SettingsActivity.class.getName(), started(a));
    }

    // Job 5 (no billing service here) and job 7 online: ads shown, nobody asked for consent
    @Test
    public void adFreeButtonWithoutBillingKeepsTheAds() {
        // No billing service resolves in this environment, so tapping the ad-free button must
        // change nothing.
        ActivityHome a = home();
        // No consent dialog appears, since @Before marks the consent choice as already made.
        assertNull(dialog());
        assertAds(a, View.VISIBLE);
        click(a, R.id.img_adfree);
        assertFalse(fs().getBoolean("REMOVE_ADS"));
        assertAds(a, View.VISIBLE);
        assertNull(ShadowToast.getLatestToast());
    }

    // Job 5 with a Play billing service that answers: a forged purchase removes nothing
    @Test
    public void purchaseNeedsAVerifiedResultForItsOwnRequest() {
        // The bind intent and a ResolveInfo for com.android.vending make the billing service
        // resolvable, and the stub below is the binder handed back when it is bound.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "Billing";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // Any PendingIntent serves as the buy intent; the test checks only the request code it is
        // sent with.
        final PendingIntent buy = PendingIntent.getActivity(app, 0, new Intent("buy"), 0);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
                    // isBillingSupported answers 0 for every version, package and type, and
                    // getBuyIntent returns the buy PendingIntent under "BUY_INTENT".
                    public int isBillingSupported(int v, String p, String t) {
                        return 0;
                    }

                    public Bundle getBuyIntent(int v, String p, String sku, String t, String x) {
                        Bundle b = new Bundle();
                        b.putParcelable("BUY_INTENT", buy);
                        return b;
                    }
                });
        ActivityHome a = home();
        // The extra idle lets the service binding and its setup finish before the tap.
        idle();
        click(a, R.id.img_adfree);
        // The tap must send the buy intent with ActivityHome.BUY_REQUEST_CODE.
        assertEquals(ActivityHome.BUY_REQUEST_CODE, shadowOf(a).getLastIntentSenderRequest().requestCode);

        // Purchase data naming remove_ads with a signature that does not verify must leave
        // REMOVE_ADS false, ads visible and no toast.
        Intent forged = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "Zm9yZ2Vk");
        shadowOf(a).callOnActivityResult(ActivityHome.BUY_REQUEST_CODE, RESULT_OK, forged);
        assertFalse(fs().getBoolean("REMOVE_ADS"));
        assertAds(a, View.VISIBLE);
        assertNull(ShadowToast.getLatestToast());

        // A separate IabHelper checks request matching: a result for request 8 is refused and
        // reported to nobody, while one for the pending request 7 is claimed and the listener gets
        // exactly one response, -1003.
        IabHelper helper = new IabHelper(a, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        final List<Integer> got = new ArrayList<>();
        // Setup runs with a null listener, and idling lets the binding finish before the purchase
        // flow starts.
        helper.startSetup(null);
        idle();
        helper.launchPurchaseFlow(a, "remove_ads", 7, (r, p) -> got.add(r.getResponse()), "");
        assertFalse(helper.handleActivityResult(8, RESULT_OK, forged));
        assertTrue(helper.handleActivityResult(7, RESULT_OK, forged));
        assertEquals(Arrays.asList(-1003), got);
    }

    // Job 6 online
    @Test
    public void backOnlineAsksOnTheExitScreenAndYesFinishes() {
        // Online, back must open a dialog asking "Do you want to exit?", and button1, the positive
        // button, finishes the activity.
        ActivityHome a = home();
        a.onBackPressed();
        idle();
        assertEquals("Do you want to exit?", message(dialog()));
        press(dialog(), android.R.id.button1);
        assertTrue(a.isFinishing());
    }

    // Jobs 7 and 6 offline: nobody is asked for consent, ad areas hide, back asks with the app's exit dialog
    @Test
    public void offlineHidesAdsAndBackAsksWithTheExitDialog() {
        // Consent is left unset so the test also shows that no consent dialog appears offline.
        fs().saveBoolean("ADS_CONSENT_SET", false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Two offline states are checked: first a disconnected Wi-Fi network, then no active
        // network at all.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertAds(home(), View.GONE);

        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityHome a = home();
        assertAds(a, View.GONE);
        assertNull(dialog());
        a.onBackPressed();
        idle();
        // The offline exit dialog has its own wording, unlike the online one.
        assertEquals("Are you sure you want to exit?", message(dialog()));
        // button2, the negative button, keeps the activity open; a second back and then button1
        // finishes it.
        press(dialog(), android.R.id.button2);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        press(dialog(), android.R.id.button1);
        assertTrue(a.isFinishing());
    }

    // Job 7: the app's start finds an EEA user, who is asked on resume until a choice is saved
    @Test
    public void eeaUserIsAskedOnResumeUntilAChoiceIsSaved() {
        // Consent is unset, and EEA_USER must already read true in FastSave before any activity is
        // built.
        fs().saveBoolean("ADS_CONSENT_SET", false);
        assertTrue(fs().getBoolean("EEA_USER"));
        ActivityController<ActivityHome> c = Robolectric.buildActivity(ActivityHome.class).setup();
        Dialog asked = dialog();
        // button1 saves personalised ads (SHOW_NON_PERSONALIZE_ADS false) and marks the choice as
        // made.
        press(asked, android.R.id.button1);
        assertFalse(fs().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        assertTrue(fs().getBoolean("ADS_CONSENT_SET"));
        // With the choice saved, a pause and resume shows no new dialog, so the latest one is
        // still the first.
        c.pause().resume();
        assertSame(asked, dialog());

        // Clearing the flag makes the next resume ask again, and button2 then picks
        // non-personalised ads.
        fs().saveBoolean("ADS_CONSENT_SET", false);
        c.pause().resume();
        assertNotSame(asked, dialog());
        press(dialog(), android.R.id.button2);
        assertTrue(fs().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        assertTrue(fs().getBoolean("ADS_CONSENT_SET"));
    }

    // Job 20, and a message whose image cannot be fetched still notifies
    @Test
    public void pushMessageBecomesANotificationWithItsImage() throws Exception {
        final byte[] png = png(null);
        // A local HTTP server on a free port (0 lets the system choose) serves the PNG at /p.png;
        // paths without a handler get the server's not-found reply.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", x -> {
            x.sendResponseHeaders(200, png.length);
            x.getResponseBody().write(png);
            x.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The first push carries a fetchable image, which must become the notification's large
            // icon.
            push(new Intent().putExtra("message", "New blends!").putExtra("image", url + "/p.png"));
            Notification n = notes().getNotification(0);
            assertEquals("New blends!", text(n));
            assertNotNull(n.getLargeIcon());
            assertEquals(ActivityHome.class.getName(), opens(n));

            // The second push points at a path with no handler, so its image cannot be fetched.
            push(new Intent().putExtra("message", "No picture").putExtra("image", url + "/missing"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
        // Both pushes post under id 0, so the second replaces the first and is posted without a
        // large icon.
        assertEquals(1, notes().size());
        assertEquals("No picture", text(notes().getNotification(0)));
        assertNull(notes().getNotification(0).getLargeIcon());
    }

    // The ad-free branch of jobs 1, 6, 7, 20 and 21
    @Test
    public void adFreeUserGetsNoAdsRemindersOrPushes() throws Exception {
        // REMOVE_ADS is saved before the activity is built, so start-up already sees the ad-free
        // state.
        fs().saveBoolean("REMOVE_ADS", true);
        ActivityHome a = home();
        assertAds(a, View.GONE);
        // No alarm is scheduled, and neither a direct MorningReceiver broadcast nor a push posts a
        // notification.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        new MorningReceiver().onReceive(app, new Intent());
        push(new Intent().putExtra("message", "Hi"));
        assertEquals(0, notes().size());
        // Back shows the offline-style exit dialog even though the host counts as online here.
        a.onBackPressed();
        assertEquals("Are you sure you want to exit?", message(dialog()));
    }
}
