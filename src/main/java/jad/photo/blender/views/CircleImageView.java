package jad.photo.blender.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture center-cropped into the largest circle that fits inside its
 * padding (used for the round filter thumbnails). Drawables that are not bitmaps are drawn as usual.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Bitmap bitmap;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            // Only bitmaps are cropped; anything else is drawn as a plain ImageView would.
            super.onDraw(canvas);
            return;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (b == null || b.isRecycled() || w <= 0 || h <= 0) {
            return;
        }
        if (b != bitmap) {
            bitmap = b;
            shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        // center-crop: scale so the bitmap covers the content area, then center it there.
        float scale = Math.max((float) w / b.getWidth(), (float) h / b.getHeight());
        float dx = getPaddingLeft() + (w - b.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (h - b.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(shaderMatrix);

        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        canvas.drawCircle(cx, cy, Math.min(w, h) / 2f, paint);
    }
}
