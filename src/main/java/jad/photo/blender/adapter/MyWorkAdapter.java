package jad.photo.blender.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import jad.photo.blender.ActivityFolder;
import jad.photo.blender.R;

import java.io.File;

/**
 * The grid of ActivityFolder: one cell per saved image, showing a small thumbnail decoded from the
 * file at paths[position]. Thumbnails are decoded once and kept for the life of the adapter.
 */
public class MyWorkAdapter extends BaseAdapter {

    Context context;
    String[] paths;
    String[] names;
    Bitmap[] thumbs;

    public MyWorkAdapter(Context context, String[] paths, String[] names) {
        this.context = context;
        this.paths = paths;
        this.names = names;
        this.thumbs = new Bitmap[paths.length];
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
        ImageView iv_my_work = convertView.findViewById(R.id.iv_my_work);
        if (thumbs[position] == null) {
            // ActivityFolder's own downsampling decoder.
            thumbs[position] = ((ActivityFolder) context).decodeFile(new File(paths[position]));
        }
        // A file that cannot be decoded (deleted, not an image) leaves the cell's grey background.
        iv_my_work.setImageBitmap(thumbs[position]);
        iv_my_work.setContentDescription(names[position]);
        return convertView;
    }
}
