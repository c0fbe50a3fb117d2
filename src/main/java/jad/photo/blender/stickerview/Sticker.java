package jad.photo.blender.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something a StickerView draws. A sticker draws itself in its own box (0, 0, width, height);
 * its matrix places that box on the view.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    /* false until the StickerView has centred it (it waits for the view to have a size) */
    boolean placed;

    abstract int getWidth();

    abstract int getHeight();

    abstract void draw(Canvas canvas);
}
