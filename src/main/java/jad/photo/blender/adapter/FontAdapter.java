/*
 * Lists font asset paths and shows one text cell per entry, drawn in that font. Binding loads a
 * Typeface from the app's assets, using the array entry as the asset path, and applies it to the
 * cell's text view; the text shown is whatever the inflated layout already holds.
 */
package jad.photo.blender.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jad.photo.blender.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ItemViewHolder> {
    /**
     * Public and held by reference, so callers can swap entries, but the list only redraws when
     * the adapter is told to.
     */
    public String[] font_list_array;
    Context context;
    String fontName;
    Typeface typeface;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_font_type;
        public ItemViewHolder(View itemView) {
            super(itemView);
            txt_font_type = itemView.findViewById(R.id.txt_font_type);
        }
    }

    public FontAdapter(Context context, String[] font_list_array) {
        this.font_list_array = font_list_array;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return font_list_array.length;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_item_layout, parent, false);
        ItemViewHolder holder = new ItemViewHolder(inflatedView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Each bind reloads the typeface from assets and overwrites the shared fields; a path with
        // no matching asset makes createFromAsset throw.
        fontName = font_list_array[position].toString();
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        holder.txt_font_type.setTypeface(typeface);
    }

}
