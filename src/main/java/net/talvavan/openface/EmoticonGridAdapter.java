package net.talvavan.openface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The emoticons a player can send: grid position = index into emoticonDrawableIds.
 */
public class EmoticonGridAdapter extends BaseAdapter {

    public static final int[] emoticonDrawableIds = {
            R.drawable.emoticon_01, R.drawable.emoticon_02, R.drawable.emoticon_03, R.drawable.emoticon_04,
            R.drawable.emoticon_05, R.drawable.emoticon_06, R.drawable.emoticon_07, R.drawable.emoticon_08,
            R.drawable.emoticon_09, R.drawable.emoticon_10, R.drawable.emoticon_11, R.drawable.emoticon_12};

    private final Context context;

    public EmoticonGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return emoticonDrawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return emoticonDrawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setImageResource(emoticonDrawableIds[position]);
        return imageView;
    }
}
