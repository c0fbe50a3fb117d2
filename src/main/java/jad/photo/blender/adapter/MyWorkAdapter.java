package jad.photo.blender.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import jad.photo.blender.R;

/**
 * The grid of ActivityFolder: one cell per saved image, showing a small thumbnail decoded from the
 * file at paths[position]. Thumbnails are decoded once and kept for the life of the adapter.
 */
public class MyWorkAdapter extends BaseAdapter {

    private static final int THUMB_SIZE = 200;

    Context context;
    String[] paths;
    String[] names;
    Bitmap[] thumbs;

    public MyWorkAdapter(Context context, String[] paths, String[] names) {
        this.context = context;
        // ActivityFolder leaves the arrays null when shared storage is missing.
        this.paths = paths != null ? paths : new String[0];
        this.names = names != null ? names : new String[0];
        this.thumbs = new Bitmap[this.paths.length];
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return paths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_work_item, parent, false);
        }
        ImageView iv_my_work = (ImageView) convertView.findViewById(R.id.iv_my_work);
        if (thumbs[position] == null) {
            thumbs[position] = decodeThumb(paths[position]);
        }
        // A file that cannot be decoded (deleted, not an image) leaves the cell's grey background.
        iv_my_work.setImageBitmap(thumbs[position]);
        if (position < names.length) {
            iv_my_work.setContentDescription(names[position]);
        }
        return convertView;
    }

    /**
     * Reads the size first, then decodes with the largest power-of-two inSampleSize that keeps both
     * sides at or above THUMB_SIZE. Returns null when the file cannot be decoded.
     */
    private Bitmap decodeThumb(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return null;
        }
        int scale = 1;
        while (o.outWidth / scale / 2 >= THUMB_SIZE && o.outHeight / scale / 2 >= THUMB_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, o2);
    }
}
