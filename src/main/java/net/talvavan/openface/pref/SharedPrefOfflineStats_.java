/*
 * Reads and writes the four offline-stat values in a private preference file named after the
 * interface, mapping each declared method to a key of the same name. Reads go through the helper's
 * field objects, which fall back to zero when a key is absent. Writes go through the editor
 * returned by edit(), whose field methods return that editor so several puts can be chained before
 * it is applied.
 */
package net.talvavan.openface.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SharedPrefOfflineStats_
    extends SharedPreferencesHelper
{


    public SharedPrefOfflineStats_(Context context_) {
        // The file name and every key string below must stay unchanged, or values saved by earlier
        // installs stop being found.
        super(context_.getSharedPreferences("SharedPrefOfflineStats", (Context.MODE_PRIVATE)));
    }

    public SharedPrefOfflineStats_.SharedPrefOfflineStatsEditor_ edit() {
        return new SharedPrefOfflineStats_.SharedPrefOfflineStatsEditor_(getSharedPreferences());
    }

    public IntPrefField sumPvpCreator() {
        return intField("sumPvpCreator", 0);
    }

    public IntPrefField sumPvpPlayer() {
        return intField("sumPvpPlayer", 0);
    }

    public IntPrefField totalGamesMarketing() {
        return intField("totalGamesMarketing", 0);
    }

    public LongPrefField highScoreForBestHandDialog() {
        // The long field needs a long default; zero matches the DefaultLong declaration on the
        // interface.
        return longField("highScoreForBestHandDialog", ((long) 0));
    }

    public final static class SharedPrefOfflineStatsEditor_
        extends EditorHelper<SharedPrefOfflineStats_.SharedPrefOfflineStatsEditor_>
    {


        /**
         * Package-private, so editors are only obtained through edit().
         */
        SharedPrefOfflineStatsEditor_(SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        public IntPrefEditorField<SharedPrefOfflineStats_.SharedPrefOfflineStatsEditor_> sumPvpCreator() {
            return intField("sumPvpCreator");
        }

        public IntPrefEditorField<SharedPrefOfflineStats_.SharedPrefOfflineStatsEditor_> sumPvpPlayer() {
            return intField("sumPvpPlayer");
        }

        public IntPrefEditorField<SharedPrefOfflineStats_.SharedPrefOfflineStatsEditor_> totalGamesMarketing() {
            return intField("totalGamesMarketing");
        }

        public LongPrefEditorField<SharedPrefOfflineStats_.SharedPrefOfflineStatsEditor_> highScoreForBestHandDialog() {
            return longField("highScoreForBestHandDialog");
        }

    }

}
