/*
 * Holds one int sticker value, set at construction and read or replaced through a getter and
 * setter.
 */
package jad.photo.blender.classes;

public class StickerData {

    public int getSticker() {
        return sticker;
    }

    public void setSticker(int sticker) {
        this.sticker = sticker;
    }

    public int sticker;


    public StickerData(int sticker) {

        this.sticker = sticker;

    }

}
