/*
 * Shows one text cell per font asset path, each drawn in its own font. The row count is the array
 * length, every row gets a distinct view type, and binding loads the typeface from the app's
 * assets and sets it on the cell's text view without changing the layout's text.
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

public class NewFontAdapter extends RecyclerView.Adapter<NewFontAdapter.ItemViewHolder> {
    public String[] font_list_array;
    String fontName;
    Context context;
    Typeface typeface;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_font_type;

        public ItemViewHolder(View view) {
            super(view);
            txt_font_type = view.findViewById(R.id.txt_font_type);

        }
    }

    public NewFontAdapter(Context ctx, String[] list) {
        this.context = ctx;
        this.font_list_array = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is never reused
        // for a different row.
        return position;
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
        // fontName and typeface are overwritten on every bind and only reflect the last bound row;
        // a missing asset makes createFromAsset throw.
        fontName = font_list_array[position].toString();
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        holder.txt_font_type.setTypeface(typeface);
    }
}
