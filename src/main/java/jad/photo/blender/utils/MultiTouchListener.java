package jad.photo.blender.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jad.photo.blender.ActivityEditor;

/**
 * Set on each layer (a RelativeLayout holding the invisible original at child 0 and the blurred
 * copy at child 1). One finger moves the layer, two fingers scale and rotate it, and a touch
 * makes it the layer the editor's sliders act on.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    private int mode = NONE;
    private float last_raw_x, last_raw_y;
    private float start_distance, start_angle, start_scale, start_rotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectLayer(view);
                last_raw_x = event.getRawX();
                last_raw_y = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    start_distance = distance(view, event);
                    start_angle = angle(view, event);
                    start_scale = view.getScaleX();
                    start_rotation = view.getRotation();
                    mode = start_distance > 10f ? ZOOM : NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float scale = start_scale * distance(view, event) / start_distance;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(start_rotation + angle(view, event) - start_angle);
                } else if (event.getPointerCount() == 1) {
                    if (mode == DRAG) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - last_raw_x);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - last_raw_y);
                    }
                    // After a second finger lifts, the next move only re-anchors the drag, so the
                    // layer does not jump to the remaining finger.
                    last_raw_x = event.getRawX();
                    last_raw_y = event.getRawY();
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Distance between the first two pointers in the parent's frame. Event coordinates are in
     * the view's own (unscaled) frame, so the view's scale is applied back.
     */
    private static float distance(View view, MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }

    /**
     * Angle in degrees of the line between the first two pointers in the parent's frame. Event
     * coordinates are in the view's own (unrotated) frame, so the view's rotation is added back.
     */
    private static float angle(View view, MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx)) + view.getRotation();
    }

    /**
     * Points the editor's sliders at this layer: its top ImageView, the bitmap of its invisible
     * original, and the opacity slider ranged to a third of that bitmap's shorter side at the
     * blur value the layer keeps in its content description.
     */
    private static void selectLayer(View view) {
        if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() < 2) {
            return;
        }
        ViewGroup layer = (ViewGroup) view;
        ImageView original = (ImageView) layer.getChildAt(0);
        ImageView effect = (ImageView) layer.getChildAt(1);
        Drawable drawable = original.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int max = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 3;
        int blur;
        try {
            blur = Integer.parseInt(String.valueOf(effect.getContentDescription()));
        } catch (NumberFormatException e) {
            blur = max / 2;
        }
        ActivityEditor.selectedImageView = effect;
        ActivityEditor.effectBitmap = bitmap;
        if (ActivityEditor.opacitySeekbar != null) {
            ActivityEditor.opacitySeekbar.setVisibility(View.VISIBLE);
            ActivityEditor.opacitySeekbar.setEnabled(true);
            ActivityEditor.opacitySeekbar.setMax(max);
            ActivityEditor.opacitySeekbar.setProgress(Math.min(blur, max));
        }
    }
}
