// Stand-in for Pikolo's HSLColorPicker: a hue wheel; touching it picks the fully saturated colour
// at the touch angle, shows it in the centre and reports it to the listener.
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;

public class HSLColorPicker extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleColorSelectionListener listener;
    private int color = Color.RED;

    public HSLColorPicker(Context context) {
        this(context, null);
    }

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setColor(color);
    }

    public void setColorSelectionListener(SimpleColorSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float outer = Math.min(cx, cy);
        float ringWidth = outer / 4f;
        ringPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(cx, cy, outer - ringWidth / 2f, ringPaint);
        canvas.drawCircle(cx, cy, outer / 2f, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // Same orientation as SweepGradient: 0 degrees at 3 o'clock, growing clockwise on screen.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                event.getX() - getWidth() / 2f));
        if (angle < 0) angle += 360;
        // Only the hue follows the touch: saturation and value are fixed at full, which matches
        // HSL at full saturation and 50% lightness. Pikolo's picker also lets the user set
        // saturation and lightness.
        color = Color.HSVToColor(new float[]{(float) angle, 1f, 1f});
        centerPaint.setColor(color);
        invalidate();
        if (listener != null) listener.onColorSelected(color);
        return true;
    }
}
