package jad.photo.blender.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the blender: fitting a picture to the screen and fading out its sides.
 */
public class CompressImage {

    /**
     * Returns the bitmap scaled to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int new_width = Math.max(1, Math.round(width * scale));
        int new_height = Math.max(1, Math.round(height * scale));
        if (new_width == width && new_height == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
    }

    /**
     * Returns an ARGB_8888 copy whose four sides fade out: a pixel's alpha is multiplied by its
     * distance to the nearest edge divided by width (at most 1). Edge pixels become transparent
     * and pixels width or more pixels in keep their own alpha.
     */
    public static Bitmap sideBlur(Bitmap bitmap, int width) {
        if (width < 1) {
            width = 1;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        result.setHasAlpha(true);
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            int distance_y = Math.min(y, h - 1 - y);
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int distance = Math.min(distance_y, Math.min(x, w - 1 - x));
                if (distance >= width) {
                    continue;
                }
                int color = pixels[row + x];
                int alpha = (color >>> 24) * distance / width;
                pixels[row + x] = (alpha << 24) | (color & 0x00FFFFFF);
            }
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
