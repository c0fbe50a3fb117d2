/*
 * Keeps an ordered list of stickers, draws them in list order over the views below, and edits the
 * selected sticker's matrix from touch gestures. Stickers added before the view has a size stay
 * unplaced. Drawing and hit tests skip them until onSizeChanged centres them. A touch down
 * hit-tests from the top of the list, moves the hit sticker to the end so it draws last, and
 * selects it. Later single-finger moves translate it. A second finger switches to scale-and-rotate
 * about the two-finger midpoint, rebuilt each move from a snapshot of the matrix.
 */
package jad.photo.blender.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the canvas that draws its stickers. One finger moves the touched sticker, two
 * fingers scale and rotate it. Touches that hit no sticker go on to the views below. The
 * selected sticker has a border unless the view is locked; a locked view takes no touches.
 */
public class StickerView extends View {

    /**
     * Gesture states: NONE ignores moves, DRAG translates by pointer deltas, and ZOOM rebuilds the
     * matrix from start_matrix on each move.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Index 0 is drawn first, at the bottom, and the last element is drawn on top. findStickerAt
     * walks the list backwards so hits match what is visible.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint border_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot of the selected sticker's matrix at the second finger down. Each zoom move starts
     * again from it, so scale and rotation do not compound across events.
     */
    private final Matrix start_matrix = new Matrix();
    private Sticker selected;
    private boolean locked;

    private int mode = NONE;
    private float last_x, last_y;
    /**
     * Two-finger baseline taken at ACTION_POINTER_DOWN. Every zoom move is measured against these
     * values.
     */
    private float start_distance, start_angle, start_mid_x, start_mid_y;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border_paint.setColor(Color.WHITE);
        border_paint.setStyle(Paint.Style.STROKE);
        border_paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adds the sticker in the middle of the view, scaled down to fit it, and selects it.
     */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        selected = sticker;
        // Before the first layout the size is 0, so placing is left to onSizeChanged, which finds
        // the sticker by its placed flag.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        }
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    private void place(Sticker sticker) {
        float width = Math.max(1, sticker.getWidth());
        float height = Math.max(1, sticker.getHeight());
        // The sticker is only ever shrunk. A 400x200 sticker in a 200x300 view gets min(1,
        // min(0.5, 1.5)) = 0.5, becomes 200x100 and is offset by (0, 100) to centre it. A sticker
        // smaller than the view keeps scale 1.
        float scale = Math.min(1f, Math.min(getWidth() / width, getHeight() / height));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        sticker.placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On resize, placed stickers keep their matrix and only pending ones are centred in the
        // new size.
        if (w > 0 && h > 0) {
            for (Sticker sticker : stickers) {
                if (!sticker.placed) {
                    place(sticker);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            // Unplaced stickers have an identity matrix that means nothing yet, so they are not
            // drawn.
            if (!sticker.placed) {
                continue;
            }
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (selected != null && selected.placed && !locked) {
            float w = selected.getWidth();
            float h = selected.getHeight();
            // The four edges of the sticker's box as start/end point pairs. Mapping them through
            // its matrix gives the rotated, scaled outline in view coordinates.
            float[] corners = {0, 0, w, 0, w, 0, w, h, w, h, 0, h, 0, h, 0, 0};
            selected.matrix.mapPoints(corners);
            canvas.drawLines(corners, border_paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go on to the views underneath.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker hit = findStickerAt(event.getX(), event.getY());
                if (hit == null) {
                    mode = NONE;
                    // Returning false on ACTION_DOWN means this view gets no more events of this
                    // gesture, so the whole touch passes to views below.
                    return false;
                }
                // The touched sticker is drawn on top from now on.
                stickers.remove(hit);
                stickers.add(hit);
                selected = hit;
                last_x = event.getX();
                last_y = event.getY();
                mode = DRAG;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    start_distance = distance(event);
                    start_angle = angle(event);
                    start_mid_x = (event.getX(0) + event.getX(1)) / 2f;
                    start_mid_y = (event.getY(0) + event.getY(1)) / 2f;
                    start_matrix.set(selected.matrix);
                    // With a start distance of 10 px or less, the scale ratio would be unstable or
                    // divide by zero. In that case moves are ignored until a finger lifts and a
                    // single-finger move re-anchors the drag.
                    mode = start_distance > 10f ? ZOOM : NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // Example: the fingers start 100 px apart at 0 degrees and move to 150 px
                    // apart at 90 degrees. The snapshot is scaled by 1.5 and rotated 90 degrees
                    // about the starting midpoint, then shifted by how far the midpoint moved.
                    float scale = distance(event) / start_distance;
                    float mid_x = (event.getX(0) + event.getX(1)) / 2f;
                    float mid_y = (event.getY(0) + event.getY(1)) / 2f;
                    selected.matrix.set(start_matrix);
                    selected.matrix.postScale(scale, scale, start_mid_x, start_mid_y);
                    selected.matrix.postRotate(angle(event) - start_angle, start_mid_x, start_mid_y);
                    selected.matrix.postTranslate(mid_x - start_mid_x, mid_y - start_mid_y);
                    invalidate();
                } else if (event.getPointerCount() == 1) {
                    if (mode == DRAG) {
                        selected.matrix.postTranslate(event.getX() - last_x, event.getY() - last_y);
                        invalidate();
                    }
                    // After a second finger lifts, the next move only re-anchors the drag.
                    last_x = event.getX();
                    last_y = event.getY();
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any pointer lifting stops both dragging and zooming, so stale deltas or ratios
                // are never applied.
                mode = NONE;
                break;
        }
        // A gesture that started on a sticker is consumed to its end.
        return true;
    }

    /**
     * The topmost sticker whose box contains the point, found by mapping the point through the
     * sticker's inverted matrix.
     */
    private Sticker findStickerAt(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = new float[2];
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            // Unplaced stickers cannot be hit. Neither can stickers whose matrix cannot be
            // inverted, for example one scaled to zero by a pinch.
            if (!sticker.placed || !sticker.matrix.invert(inverse)) {
                continue;
            }
            point[0] = x;
            point[1] = y;
            inverse.mapPoints(point);
            // Bounds are inclusive, so a touch exactly on the box edge counts as a hit.
            if (point[0] >= 0 && point[0] <= sticker.getWidth()
                    && point[1] >= 0 && point[1] <= sticker.getHeight()) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Uses pointers 0 and 1 only, so callers make sure at least two pointers are down.
     */
    private static float distance(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // atan2 of y before x gives degrees in (-180, 180]. The difference of two such angles is
        // the rotation to apply.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
