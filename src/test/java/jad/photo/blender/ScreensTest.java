/*
 * Robolectric tests cover the effect editor's Done and Back, the final screen and the My Work
 * folder, sharing state through the static AppHelper bitmaps and the public Pictures "Photo
 * Blender" folder, which setUp empties and removes before each test. Helpers write red PNGs with a
 * chosen size and modification time, build activities with setup(), tap dialog buttons by exact
 * label and read the bitmap an ImageView shows. One test compiles each GPUImage filter's shaders
 * with the external glslangValidator, and another captures the AsyncTask executor instead of
 * rendering thumbnails.
 */
package jad.photo.blender;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** The effect screen's Done and Back, the final screen and My Work (jobs 15 to 19). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * The folder the app saves into and My Work lists, recreated by png() when a test needs files.
     */
    private File dir;

    @Before
    public void setUp() {
        // A saved consent choice keeps a consent dialog from becoming the latest dialog that tap()
        // searches.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        // Storage is mounted by default; the folder test switches it to removed at its end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Blender");
        File[] old = dir.listFiles();
        // listFiles returns null when the folder is missing, so an empty array is used instead;
        // the folder delete succeeds only when it holds no subfolders.
        for (File f : old == null ? new File[0] : old) f.delete();
        dir.delete();
        // The edited and main bitmaps start as the same 40×30 red bitmap object.
        AppHelper.edited_bitmap = AppHelper.main_bitmap = red(40, 30);
    }

    private static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    private File png(String name, int w, int h, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            red(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Setting the modification time after writing gives each file a known sort key regardless
        // of creation order.
        f.setLastModified(modified);
        return f;
    }

    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Taps the latest dialog's button labelled text. */
    private static void tap(String text) {
        // findViewsWithText matches labels that contain the text in any case, so the loop takes
        // only a Button whose label equals text exactly, clicks it and idles; no such button fails
        // the test.
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no button " + text);
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyFilterShaderCompilesInStripOrder() throws Exception {
        ActivityEffectEdit a = start(ActivityEffectEdit.class);
        a.addFilters();
        // The strip has 17 filters, and the i-th class name must equal "IF" + thumbName[i] without
        // spaces + "Filter", ignoring case; a label "Old Film", for example, would need
        // IFOldFilmFilter at that index.
        assertEquals(17, a.fList.size());
        for (int i = 0; i < 17; i++) {
            GPUImageFilter f = a.fList.get(i);
            String name = f.getClass().getSimpleName();
            assertTrue(name, name.equalsIgnoreCase("IF" + a.thumbName[i].replace(" ", "") + "Filter"));
            for (String[] s : new String[][] {{"mVertexShader", ".vert"}, {"mFragmentShader", ".frag"}}) {
                // Reflection reads the private vertex and fragment shader sources that
                // GPUImageFilter holds.
                Field field = GPUImageFilter.class.getDeclaredField(s[0]);
                field.setAccessible(true);
                File src = File.createTempFile(name, s[1]);
                File log = File.createTempFile(name, ".log");
                // The "#version 100" header makes the validator check the source as GLSL ES 1.00,
                // and the .vert or .frag suffix selects the shader stage.
                Files.write(src.toPath(), ("#version 100\n" + field.get(f)).getBytes(UTF_8));
                int rc = new ProcessBuilder("/usr/bin/glslangValidator", src.getPath())
                        .redirectErrorStream(true).redirectOutput(log).start().waitFor();
                // Any nonzero exit fails with the filter name, stage and the validator's combined
                // output.
                assertEquals(name + s[1] + ":\n" + new String(Files.readAllBytes(log.toPath()), UTF_8), 0, rc);
            }
        }
    }

    @Test
    public void thumbnailTaskStartsWithEveryFilterListed() {
        ActivityEffectEdit a = start(ActivityEffectEdit.class);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 encodes OpenGL ES version 2.0 (major version in the high 16 bits), reported as
        // the device's supported version.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        int[] listed = {-1};
        // the task is held, not run: this host can't render
        ShadowPausedAsyncTask.overrideExecutor(task -> listed[0] = a.fList.size());
        // Advancing the looper by 500 ms runs work posted up to that time; the size recorded at
        // submission must be 17, so the list is complete before the task starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(17, listed[0]);
    }

    @Test
    public void doneSavesPngAndOpensFinalScreen() throws Exception {
        // Only edited_bitmap holds the red image, so a red centre pixel in the saved file shows
        // the save used it, and Done must set main_bitmap again.
        AppHelper.main_bitmap = null;
        ActivityEffectEdit a = start(ActivityEffectEdit.class);
        a.findViewById(R.id.done_btn).performClick();
        tap("Save");
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // The first eight bytes must be the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, Arrays.copyOf(bytes, 8));
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertEquals(ActivityFinal.class.getName(), started(a));
        assertNotNull(AppHelper.main_bitmap);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAsksThenClosesOnlyOnYes() {
        ActivityEffectEdit a = start(ActivityEffectEdit.class);
        // Back asks first: "No" keeps the screen, and a second Back followed by "Yes" finishes it.
        a.findViewById(R.id.back).performClick();
        tap("No");
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back).performClick();
        tap("Yes");
        assertTrue(a.isFinishing());
    }

    @Test
    public void finalScreenShowsSharesOpensMyWorkAndGoesHome() {
        ActivityFinal a = start(ActivityFinal.class);
        // The host has no MediaStore: Robolectric answers the first insert with .../media/1,
        // whose data goes to out.
        ShadowContentResolver media = shadowOf(a.getContentResolver());
        media.setNextDatabaseIdForInserts(0);
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        media.registerOutputStream(stored, out);
        // The final image must show the very AppHelper.main_bitmap object, not a copy.
        assertSame(AppHelper.main_bitmap, shown(a.findViewById(R.id.finalimage)));
        a.findViewById(R.id.share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(stored, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The bytes the share step wrote through the registered stream must decode as an image.
        assertNotNull(BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()));
        a.findViewById(R.id.folder).performClick();
        assertEquals(ActivityFolder.class.getName(), started(a));
        assertTrue(a.isFinishing());

        ActivityFinal b = start(ActivityFinal.class);
        // Home finishes the screen without starting any activity.
        b.findViewById(R.id.home).performClick();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void myWorkListsNewestFirstElseEmptyTextOrNoStorageToast() throws Exception {
        ActivityFolder empty = start(ActivityFolder.class);
        // With the folder missing, the empty-state text must be visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_nofav).getVisibility());

        // created and named out of date order, so neither listing order passes for sorted
        File c = png("c.png", 8, 8, 3_000_000_000L), a1 = png("a.png", 8, 8, 1_000_000_000L),
                b = png("b.png", 8, 8, 2_000_000_000L);
        // Newest first by modification time: c (3,000,000,000 ms), then b (2,000,000,000), then a
        // (1,000,000,000).
        ActivityFolder a = start(ActivityFolder.class);
        assertEquals(View.GONE, a.findViewById(R.id.txt_nofav).getVisibility());
        ListAdapter grid = ((GridView) a.findViewById(R.id.gridviewimage)).getAdapter();
        assertEquals(3, grid.getCount());
        assertEquals(c.getPath(), grid.getItem(0));
        assertEquals(b.getPath(), grid.getItem(1));
        assertEquals(a1.getPath(), grid.getItem(2));

        // Removed storage must show the no-SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start(ActivityFolder.class);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridThumbsAreDownsampledAndBadFilesLeftBlank() throws Exception {
        // The large file is newer than the undecodable one, so it sits at position 0 and the bad
        // file at position 1.
        png("big.png", 1000, 800, 2_000_000_000L);
        File bad = new File(dir, "bad.png");
        Files.write(bad.toPath(), "not an image".getBytes(UTF_8));
        bad.setLastModified(1_000_000_000L);
        GridView g = start(ActivityFolder.class).findViewById(R.id.gridviewimage);
        View cell = g.getAdapter().getView(0, null, g);
        Bitmap thumb = shown(cell);
        // The 1000×800 image must come back as 500×400, each side halved.
        assertEquals(500, thumb.getWidth());
        assertEquals(400, thumb.getHeight());
        // the bad file's cell, reusing the big one's view, must not keep its picture
        assertNull(shown(g.getAdapter().getView(1, cell, g)));
    }

    private static Bitmap shown(View v) {
        // For this to return null the view must hold a BitmapDrawable without a bitmap; an
        // ImageView with no drawable at all makes it throw.
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    @Test
    public void zoomDialogSharesDeletesAfterConfirmAndGoesHome() throws Exception {
        File f = png("a.png", 20, 20, 1_000_000_000L);
        ActivityFolder a = start(ActivityFolder.class);
        ((GridView) a.findViewById(R.id.gridviewimage)).performItemClick(null, 0, 0);
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertEquals(20, shown(zoom.findViewById(R.id.imgaefinal)).getWidth());
        zoom.findViewById(R.id.share).performClick();
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying the file's URI.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(f), share.getParcelableExtra(Intent.EXTRA_STREAM));
        zoom.findViewById(R.id.delete).performClick();
        // Delete asks first, so the file survives until the dialog's "Delete" button is tapped,
        // which also finishes the screen.
        assertTrue(f.exists());
        tap("Delete");
        assertFalse(f.exists());
        assertTrue(a.isFinishing());

        // A second file and activity check that Home in the zoom dialog dismisses it and finishes
        // the screen without deleting anything.
        File g = png("b.png", 20, 20, 1_000_000_000L);
        ActivityFolder b = start(ActivityFolder.class);
        ((GridView) b.findViewById(R.id.gridviewimage)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.home).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(b.isFinishing());
        assertTrue(g.exists());
    }
}
