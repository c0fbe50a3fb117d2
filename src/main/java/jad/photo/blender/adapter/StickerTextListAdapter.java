/*
 * Feeds a RecyclerView with an array of bitmaps, one image cell per element. Counting uses the
 * array length; each holder wraps a cell inflated from the sticker item layout, and binding sets
 * the matching bitmap and attaches a click listener that does nothing.
 */
package jad.photo.blender.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jad.photo.blender.R;

public class StickerTextListAdapter extends RecyclerView.Adapter<StickerTextListAdapter.ItemViewHolder> {
    /**
     * The caller's array itself, not a copy; a null entry simply leaves its cell without an image.
     */
    private Bitmap[] sticker_list;
    Context context;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView sticker_img;
        public ItemViewHolder(View itemView) {
            super(itemView);
            sticker_img = itemView.findViewById(R.id.item_background);
        }
    }

    public StickerTextListAdapter(Context context, Bitmap[] list) {
        this.context = context;
        sticker_list = list;
    }

    @Override
    public int getItemCount() {
        return sticker_list.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // false keeps the new cell detached; RecyclerView attaches it when the row is laid out.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_layout,parent,false );
        ItemViewHolder holder = new ItemViewHolder(inflatedView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.sticker_img.setImageBitmap(sticker_list[position]);
        holder.sticker_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each row a distinct view type, so a holder is only rebound to the row it was made
        // for.
        return position;
    }
}
