/*
 * Starts the app's launcher activity under Robolectric with native graphics and asserts that the
 * start layout is visible. It then paints the activity window, a dim layer and the most recent
 * dialog, centered, into one bitmap and saves it as a PNG. The dialog step needs setup() to have
 * shown at least one dialog, or asked is null.
 */
package jad.photo.blender;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part: starts the manifest's launcher activity to its resumed state, as a phone would,
 * and writes a picture of the screen, with the consent question that a first start online asks,
 * to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void start() throws Exception {
        // Going through the package manager follows whichever activity the manifest marks as
        // launcher; if none is marked, the intent is null.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jad.photo.blender");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // and sized before they are drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_start).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view's width or height is still zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        Dialog asked = ShadowDialog.getLatestDialog();
        View question = asked.getWindow().getDecorView();
        // Alpha 0x99 is 153 of 255, so about 60% black is blended over the whole screen.
        canvas.drawColor(0x99000000);
        // For a 1080x1920 screen and a 900x600 dialog the shift is 90 and 660, which centers the
        // dialog for the draw that follows.
        canvas.translate((screen.getWidth() - question.getWidth()) / 2f, (screen.getHeight() - question.getHeight()) / 2f);
        question.draw(canvas);
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + file.getAbsolutePath());
    }
}
