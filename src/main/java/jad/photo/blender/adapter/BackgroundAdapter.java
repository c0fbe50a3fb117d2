/*
 * Supplies a RecyclerView with a fixed array of bitmaps, one image cell per element. The row count
 * is the array length, each cell is inflated from the sticker item layout, and binding puts the
 * bitmap at that position into the cell's image view.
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

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ItemViewHolder> {
    /**
     * Keeps the caller's array reference, so later changes to that array show up on the next bind;
     * a null array makes getItemCount throw.
     */
    private Bitmap[] bg_list;
    Context context;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView bg_img;
        public ItemViewHolder(View itemView) {
            super(itemView);
            bg_img = itemView.findViewById(R.id.item_background);
        }
    }

    public BackgroundAdapter(Context context,Bitmap[] list) {
        this.context = context;
        bg_list = list;
    }

    @Override
    public int getItemCount() {
        return bg_list.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves the cell detached so the RecyclerView can attach it itself.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_layout,parent,false );
        ItemViewHolder holder = new ItemViewHolder(inflatedView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.bg_img.setImageBitmap(bg_list[position]);
        holder.bg_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a holder built for one row is only rebound
        // to that same row.
        return position;
    }
}
