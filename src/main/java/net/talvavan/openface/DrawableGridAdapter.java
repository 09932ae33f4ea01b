/*
 * Backs a grid view with a fixed array of drawable resource ids. The grid asks getCount for its
 * size and getView for each visible cell, which loads the id at that position into a new or
 * recycled ImageView; getItem returns the id itself and getItemId the position.
 */
package net.talvavan.openface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * A grid of drawables: grid position = index into the given ids.
 */
class DrawableGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept as given, without a copy; its length is the item count and its order the grid order.
     */
    private final int[] drawableIds;

    DrawableGridAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever returns ImageViews. The image is set on
        // every call, since a recycled view still shows its previous drawable.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
