/*
 * Fills the emoticon grid with twelve fixed drawables, handing the shared id array to
 * DrawableGridAdapter, which does all the display work.
 */
package net.talvavan.openface;

import android.content.Context;

/**
 * The emoticons a player can send: grid position = index into emoticonDrawableIds.
 */
public class EmoticonGridAdapter extends DrawableGridAdapter {

    /**
     * Position 0 shows emoticon_01 and position 11 shows emoticon_12; reordering the entries
     * changes which picture a position stands for.
     */
    public static final int[] emoticonDrawableIds = {
            R.drawable.emoticon_01, R.drawable.emoticon_02, R.drawable.emoticon_03, R.drawable.emoticon_04,
            R.drawable.emoticon_05, R.drawable.emoticon_06, R.drawable.emoticon_07, R.drawable.emoticon_08,
            R.drawable.emoticon_09, R.drawable.emoticon_10, R.drawable.emoticon_11, R.drawable.emoticon_12};

    public EmoticonGridAdapter(Context context) {
        super(context, emoticonDrawableIds);
    }
}
