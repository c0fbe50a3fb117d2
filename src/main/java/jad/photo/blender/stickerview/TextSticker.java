/*
 * Renders text over a background drawable and picks the text size by binary search so the text
 * fills the drawable's box. Setters that change the text, alignment or drawable drop the cached
 * StaticLayout, and draw() rebuilds it lazily at the current text size. resizeText() picks a new
 * size and rebuilds the layout eagerly. The box comes from the drawable alone, so with no drawable
 * the sticker is 0 by 0 and draws nothing.
 */
package jad.photo.blender.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * A sticker showing text over a background drawable. The drawable's intrinsic size is the
 * sticker's box, and resizeText() makes the text as large as fits in it.
 */
public class TextSticker extends Sticker {

    private static final float MIN_TEXT_SIZE_SP = 8;
    private static final float MAX_TEXT_SIZE_SP = 200;

    /* package-private so the paint's colour can be read without a public getter */
    final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bounds of the size search in pixels, converted from 8 sp and 200 sp with the display's
     * scaled density and truncated to whole pixels.
     */
    private final int min_text_size, max_text_size;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        min_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, metrics);
        max_text_size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, metrics);
        // Until resizeText runs, the text is drawn at the smallest size.
        textPaint.setTextSize(min_text_size);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Dropping the layout makes draw() rebuild it for the new box width. The text size is not
        // refitted here.
        layout = null;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /**
     * A new font has new widths, so the text is fitted to the box again.
     */
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        resizeText();
    }

    public void setTextShadowLayer(int radius, int dx, int dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Sets the largest text size, between the minimum and the maximum, whose layout fits the
     * box's height without breaking a word across lines.
     */
    public void resizeText() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        int low = min_text_size;
        int high = max_text_size;
        // Binary search for the largest fitting size, assuming larger sizes never fit when a
        // smaller one fails. Example: low 16 and high 400 try 208; a failure sets high to 207, and
        // so on until low equals high. Rounding middle up keeps low = middle from looping forever
        // when high is low + 1. If nothing fits, the minimum is kept.
        while (low < high) {
            int middle = (low + high + 1) / 2;
            if (fits(middle, width, height)) {
                low = middle;
            } else {
                high = middle - 1;
            }
        }
        // fits() left the paint at the last size it tried, so the chosen size is set again before
        // building the layout that is kept.
        textPaint.setTextSize(low);
        layout = makeLayout(width);
    }

    private boolean fits(int text_size, int width, int height) {
        textPaint.setTextSize(text_size);
        StaticLayout candidate = makeLayout(width);
        if (candidate.getHeight() > height) {
            return false;
        }
        // A line that ends between two letters or digits means StaticLayout split a word too wide
        // for the box, so that size is rejected. Breaks at spaces or punctuation are allowed. The
        // last line is skipped because it ends at the end of the text.
        for (int i = 0; i < candidate.getLineCount() - 1; i++) {
            int end = candidate.getLineEnd(i);
            if (end > 0 && end < text.length()
                    && Character.isLetterOrDigit(text.charAt(end - 1))
                    && Character.isLetterOrDigit(text.charAt(end))) {
                return false;
            }
        }
        return true;
    }

    private StaticLayout makeLayout(int width) {
        // Spacing multiplier 1 and extra 0 give plain line spacing. false leaves out the font's
        // extra top and bottom padding, so the measured height is the text's own.
        return new StaticLayout(text, textPaint, width, alignment, 1f, 0f, false);
    }

    @Override
    int getWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    @Override
    void draw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        if (layout == null) {
            layout = makeLayout(width);
        }
        canvas.save();
        // Centres the text block vertically. A layout taller than the box gets a negative offset
        // and overflows equally above and below.
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
