package jad.photo.blender;

import android.graphics.Bitmap;

/**
 * Bitmaps and text handed from one screen to the next.
 */
public class AppHelper {
    public static Bitmap blend_bitmap;
    public static Bitmap main_bitmap;
    public static Bitmap edited_bitmap;
    public static String sticker_text;
}
