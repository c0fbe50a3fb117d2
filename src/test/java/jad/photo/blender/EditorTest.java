/*
 * Robolectric tests with native graphics that drive the editor activity through its real views.
 * They check layers, backgrounds, sticker lists, text stickers, capturing the canvas and the back
 * prompt, plus two direct checks of the CompressImage helpers. Each test starts from a freshly
 * built activity whose blend bitmap is a 300x200 red picture. Static editor fields are reset first
 * because they outlive a single activity. Helpers build solid bitmaps, send single-pointer
 * touches, lay out RecyclerViews so their item views exist, read private fields by reflection, and
 * answer the picker and uCrop requests the activity starts.
 */
package jad.photo.blender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.yalantis.ucrop.UCrop;

import jad.photo.blender.utils.CompressImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    ActivityEditor a;
    RelativeLayout rel;

    @Before
    public void open() {
        // Saved through FastSave before the activity is built, so the flag is already stored when
        // the editor starts.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        // ActivityEditor keeps these in static fields, which survive from one test to the next, so
        // they are cleared before each build.
        ActivityEditor.effectBitmap = null;
        ActivityEditor.isAddText = false;
        AppHelper.blend_bitmap = solid(300, 200, Color.RED);
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and are attached before any click.
        a = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        rel = a.findViewById(R.id.relSave);
    }

    // Job 8
    @Test
    public void photoIsFeatheredHalfOpaqueLayer_imageButtonAddsAnother() throws Exception {
        // The blend picture arrives as exactly one layer, with the invisible original at child 0
        // and the visible top copy at child 1.
        assertEquals(1, rel.getChildCount());
        ViewGroup layer = (ViewGroup) rel.getChildAt(0);
        assertEquals(View.INVISIBLE, layer.getChildAt(0).getVisibility());
        ImageView top = (ImageView) layer.getChildAt(1);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(125, top.getImageAlpha());
        Bitmap b = bmp(top);
        // The top copy has a fully transparent pixel at the middle of its left edge but full alpha
        // at its centre, so its sides were faded.
        assertEquals(0, Color.alpha(b.getPixel(0, b.getHeight() / 2)));
        assertEquals(255, Color.alpha(b.getPixel(b.getWidth() / 2, b.getHeight() / 2)));

        a.findViewById(R.id.btn_img).performClick();
        // Picks the gallery entry of the image-source dialog, which starts a picker that
        // pickAndCrop answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_gallery).performClick();
        pickAndCrop(solid(50, 80, Color.BLUE));
        assertEquals(2, rel.getChildCount());
        // The newest layer becomes selected: its top image is the one the sliders act on.
        assertSame(((ViewGroup) rel.getChildAt(1)).getChildAt(1), ActivityEditor.selectedImageView);
    }

    // Job 9
    @Test
    public void touchSelectsAndMovesLayer_slidersSetItsOpacityAndBlur() {
        ViewGroup first = (ViewGroup) rel.getChildAt(0);
        a.addImage(solid(60, 90, Color.BLUE));
        // MultiTouchListener moves by raw-coordinate deltas. An event built by obtain has raw
        // coordinates equal to its x and y, so (10,10) to (40,30) gives a translation of (30, 20).
        // Touching the first layer also selects it over the layer just added.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        touch(first, MotionEvent.ACTION_MOVE, 40, 30);
        touch(first, MotionEvent.ACTION_UP, 40, 30);
        assertEquals(30f, first.getTranslationX(), 0.01f);
        assertEquals(20f, first.getTranslationY(), 0.01f);
        ImageView top = (ImageView) first.getChildAt(1);
        assertSame(top, ActivityEditor.selectedImageView);
        Bitmap original = bmp((ImageView) first.getChildAt(0));
        assertEquals(View.VISIBLE, ActivityEditor.opacitySeekbar.getVisibility());
        // The opacity slider's maximum is a third of the original bitmap's shorter side, as
        // selectLayer sets it.
        assertEquals(Math.min(original.getWidth(), original.getHeight()) / 3,
                ActivityEditor.opacitySeekbar.getMax());

        ActivityEditor.borderSeekbar.setProgress(55);
        // A border slider value of 55 is expected to lower the top image's alpha to 255 - 55 =
        // 200.
        assertEquals(255 - 55, top.getImageAlpha());
        ActivityEditor.opacitySeekbar.setProgress(1);
        // With sideBlur at width 1, only pixels on the edge itself change. So after the slider
        // moves to 1, column 1 is expected to be fully opaque.
        assertEquals(255, Color.alpha(bmp(top).getPixel(1, original.getHeight() / 2)));
    }

    // Job 10
    @Test
    public void backgroundFromGalleryImagesGradientsAndColourPicker() throws Exception {
        // A gallery picture chosen as background becomes the container's bitmap background without
        // adding a layer.
        a.findViewById(R.id.rltv_open_gallery).performClick();
        pickAndCrop(solid(40, 40, Color.GREEN));
        assertEquals(1, rel.getChildCount());
        assertTrue(rel.getBackground() instanceof BitmapDrawable);

        a.findViewById(R.id.rltv_open_images).performClick();
        RecyclerView rv = laidOut(R.id.rv_background_list);
        // The images tab and the gradient tab share one RecyclerView, so it is looked up and laid
        // out again after each tab click.
        assertEquals(22, rv.getAdapter().getItemCount());
        a.findViewById(R.id.rltv_open_gradient).performClick();
        rv = laidOut(R.id.rv_background_list);
        assertEquals(10, rv.getAdapter().getItemCount());
        tapItem(rv, 2);
        // Tapping position 2, the third item, sets the background to the gradient/3.png asset,
        // compared pixel by pixel.
        assertTrue(asset("gradient/3.png").sameAs(((BitmapDrawable) rel.getBackground()).getBitmap()));

        a.findViewById(R.id.rltv_open_colorpicker).performClick();
        // Runs queued main-thread work so the colour dialog is shown and laid out before its
        // picker is touched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View picker = d.findViewById(R.id.colorPicker);
        // A touch at the picker's right edge, halfway down. The test expects this to select pure
        // red once the select button is pressed.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() - 1, picker.getHeight() / 2f);
        d.findViewById(R.id.btn_selectcolor).performClick();
        assertEquals(Color.RED, ((ColorDrawable) rel.getBackground()).getColor());
        assertFalse(d.isShowing());
    }

    // Job 11
    @Test
    public void stickerListsHoldAllStickers_tapAddsOne() throws Exception {
        // The birthday and text sticker lists are already filled at start-up, without being
        // opened.
        assertEquals(35, ((RecyclerView) a.findViewById(R.id.rv_stickerbday_list)).getAdapter().getItemCount());
        assertEquals(34, ((RecyclerView) a.findViewById(R.id.rv_stickertext_list)).getAdapter().getItemCount());
        a.findViewById(R.id.rltv_sticker_emogi).performClick();
        RecyclerView rv = laidOut(R.id.rv_stickeremogi_list);
        assertEquals(71, rv.getAdapter().getItemCount());
        tapItem(rv, 1);
        List<?> stickers = stickers();
        assertEquals(1, stickers.size());
        // Reads DrawableSticker's private drawable so the added sticker can be compared with
        // sticker_emogi/emotion_2.png, the image for position 1.
        Bitmap got = ((BitmapDrawable) field(stickers.get(0), "drawable")).getBitmap();
        assertTrue(asset("sticker_emogi/emotion_2.png").sameAs(got));
    }

    // Job 12
    @Test
    public void enteredTextBecomesStickerThatColourBarRecolours() throws Exception {
        a.findViewById(R.id.rl_add_text).performClick();
        // Robolectric records the started intent instead of launching it, so the text screen is
        // built here from that intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        Activity text = Robolectric.buildActivity(ActivityStickerText.class, next).setup().get();
        EditText field = text.findViewById(R.id.et_sticker_text);
        assertEquals("", field.getText().toString());
        // Done with empty text adds no sticker and leaves the text screen open.
        text.findViewById(R.id.ic_done).performClick();
        assertEquals(0, stickers().size());
        assertFalse(text.isFinishing());

        field.setText("Hello");
        text.findViewById(R.id.ic_done).performClick();
        // With text entered, done finishes the text screen and the editor's sticker view gains one
        // sticker holding that text.
        assertTrue(text.isFinishing());
        assertEquals(1, stickers().size());
        Object sticker = stickers().get(0);
        assertEquals("Hello", field(sticker, "text"));

        a.findViewById(R.id.rl_text_color).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_txtcolor).getVisibility());
        com.rtugeek.android.colorseekbar.ColorSeekBar bar = a.findViewById(R.id.seekbar_txtcolor);
        // The colour bar is measured and laid out by hand at 300x56 so a touch has a real
        // position. A touch at its middle is expected to pick a colour other than black.
        bar.measure(exactly(300), exactly(56));
        bar.layout(0, 0, 300, 56);
        touch(bar, MotionEvent.ACTION_DOWN, 150, 28);
        assertNotEquals(Color.BLACK, bar.getColor());
        // The sticker's paint must now carry the bar's colour; it is read through the
        // package-private textPaint field.
        assertEquals(bar.getColor(), ((android.text.TextPaint) field(sticker, "textPaint")).getColor());
    }

    // Job 13
    @Test
    public void doneCapturesCanvasAndOpensEffectScreen() {
        // Cleared first so the assertions can only see a bitmap made by this click.
        AppHelper.edited_bitmap = null;
        a.findViewById(R.id.ic_done).performClick();
        View canvas = a.findViewById(R.id.main_layout);
        Bitmap shot = AppHelper.edited_bitmap;
        // The captured bitmap has exactly the canvas layout's size and an opaque centre.
        assertEquals(canvas.getWidth(), shot.getWidth());
        assertEquals(canvas.getHeight(), shot.getHeight());
        assertEquals(255, Color.alpha(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)));
        assertEquals(ActivityEffectEdit.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After starting the effect screen, the editor finishes itself.
        assertTrue(a.isFinishing());
    }

    // Job 14
    @Test
    public void backAsksBeforeClosing() {
        a.findViewById(R.id.back).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Answering no keeps the editor open.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());

        // System back shows the same prompt. Answering yes finishes the editor without starting
        // another screen.
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void sideBlurClearsEdgesAndKeepsMiddle() {
        // A 20x10 bitmap with alpha 200 and a fade width of 4. Columns 0 and 19 and rows 0 and 9
        // are edges at distance 0, so their alpha becomes 0.
        Bitmap b = CompressImage.sideBlur(solid(20, 10, Color.argb(200, 10, 20, 30)), 4);
        for (int[] p : new int[][]{{0, 5}, {19, 5}, {10, 0}, {10, 9}}) {
            assertEquals(0, Color.alpha(b.getPixel(p[0], p[1])));
        }
        // At (10, 2) the distance is min(2, 7, 10, 9) = 2, so the alpha is 200 * 2 / 4 = 100.
        assertEquals(100, Color.alpha(b.getPixel(10, 2)));
        // At (10, 5) the distance is min(5, 4, 10, 9) = 4, which is not below the width, so the
        // alpha is kept.
        assertEquals(200, Color.alpha(b.getPixel(10, 5)));
        // At (4, 4) the distance is min(4, 5, 4, 15) = 4, again equal to the width, so the alpha
        // stays 200.
        assertEquals(200, Color.alpha(b.getPixel(4, 4)));
    }

    @Test
    public void resizeKeepsAspectRatioInsideBox() {
        // 400x200 into 100x100: the scale is min(0.25, 0.5) = 0.25, giving 100x50.
        Bitmap wide = CompressImage.resize(solid(400, 200, Color.RED), 100, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        // 20x40 into 300x100: the scale is min(15, 2.5) = 2.5, giving 50x100, so resize enlarges
        // as well as shrinks.
        Bitmap tall = CompressImage.resize(solid(20, 40, Color.RED), 300, 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static Bitmap bmp(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    Bitmap asset(String name) throws Exception {
        return BitmapFactory.decodeStream(a.getAssets().open(name));
    }

    /**
     * getDeclaredField looks only at the object's own class, so each name read this way must be
     * declared there and not inherited.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    List<?> stickers() throws Exception {
        return (List<?>) field(a.findViewById(R.id.sticker_view), "stickers");
    }

    static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at a view-local point with metaState 0. Dispatching it goes
        // through the view's touch listeners as a real touch would.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    RecyclerView laidOut(int id) {
        // Runs queued main-thread work, then measures and lays out at 320x200 so the RecyclerView
        // creates the item views for its visible positions.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(id);
        rv.measure(exactly(320), exactly(200));
        rv.layout(0, 0, 320, 200);
        return rv;
    }

    static void tapItem(RecyclerView rv, int position) {
        // findViewByPosition gives null for an item that is not laid out, so the position must be
        // visible within the 320x200 area.
        View c = rv.getLayoutManager().findViewByPosition(position);
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, MotionEvent.ACTION_UP, x, y);
    }

    /** Answers the picker started last with a PNG of the bitmap, then uCrop with the same file. */
    void pickAndCrop(Bitmap picture) throws Exception {
        // The same file is handed back as the picked image and as uCrop's output, so the crop
        // result is the unchanged picture.
        File file = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        ShadowActivity s = shadowOf(a);
        // The first pending request is the picker. Answering it is expected to start uCrop, whose
        // request is taken and answered next.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = s.getNextStartedActivityForResult().intent;
        s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, uri));
    }
}
