/*
 * Backs the declared settings with a private preference file named SharedPrefSettings, giving one
 * read accessor and one editor accessor per key. Each read method wraps its key with the default
 * the interface declares, so six state flags read false, seven flags read true and three integers
 * read zero until written. Writes start from edit(); every editor field method returns a field
 * bound to the same editor, so callers can chain puts across several keys and apply them together.
 */
package net.talvavan.openface.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SharedPrefSettings_
    extends SharedPreferencesHelper
{


    public SharedPrefSettings_(Context context_) {
        // Changing this file name would orphan every value already stored under the old one, and
        // each key string below is bound the same way.
        super(context_.getSharedPreferences("SharedPrefSettings", (Context.MODE_PRIVATE)));
    }

    /**
     * Each call builds a fresh editor over the same preferences object; its changes are not
     * visible to reads until that editor is applied.
     */
    public SharedPrefSettings_.SharedPrefSettingsEditor_ edit() {
        return new SharedPrefSettings_.SharedPrefSettingsEditor_(getSharedPreferences());
    }

    public BooleanPrefField hasPostToGplus() {
        return booleanField("hasPostToGplus", false);
    }

    public BooleanPrefField hasPostToFbook() {
        return booleanField("hasPostToFbook", false);
    }

    public BooleanPrefField hasSeenUserProfile() {
        return booleanField("hasSeenUserProfile", false);
    }

    public BooleanPrefField hasPlayedAGame() {
        return booleanField("hasPlayedAGame", false);
    }

    public BooleanPrefField isLinkedToFbook() {
        return booleanField("isLinkedToFbook", false);
    }

    public BooleanPrefField highlyRecommendLink() {
        return booleanField("highlyRecommendLink", false);
    }

    /**
     * The only state flag whose default is true, so it reads true on a first start and on any
     * later start where false was never written.
     */
    public BooleanPrefField isFirstAppStart() {
        return booleanField("isFirstAppStart", true);
    }

    /**
     * From here to showExtendedStats every setting defaults to true, matching the interface: an
     * absent key means the option is on.
     */
    public BooleanPrefField confirm() {
        return booleanField("confirm", true);
    }

    public BooleanPrefField vibrate() {
        return booleanField("vibrate", true);
    }

    public BooleanPrefField emoticon() {
        return booleanField("emoticon", true);
    }

    public BooleanPrefField sounds() {
        return booleanField("sounds", true);
    }

    public BooleanPrefField showOpponentStats() {
        return booleanField("showOpponentStats", true);
    }

    public BooleanPrefField showExtendedStats() {
        return booleanField("showExtendedStats", true);
    }

    /**
     * Integer settings default to zero; nothing here limits stored values to a range, so readers
     * must cope with any int.
     */
    public IntPrefField cardStyle() {
        return intField("cardStyle", 0);
    }

    public IntPrefField emoticonId() {
        return intField("emoticonId", 0);
    }

    public IntPrefField updateAppVersionCode() {
        return intField("updateAppVersionCode", 0);
    }

    public final static class SharedPrefSettingsEditor_
        extends EditorHelper<SharedPrefSettings_.SharedPrefSettingsEditor_>
    {


        /**
         * Only reachable through edit(), which passes the outer helper's preferences so reads and
         * writes share one file.
         */
        SharedPrefSettingsEditor_(SharedPreferences sharedPreferences_) {
            super(sharedPreferences_);
        }

        /**
         * Editor fields take only the key; defaults belong to the read side, so a key written here
         * keeps its stored value instead of any default.
         */
        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> hasPostToGplus() {
            return booleanField("hasPostToGplus");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> hasPostToFbook() {
            return booleanField("hasPostToFbook");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> hasSeenUserProfile() {
            return booleanField("hasSeenUserProfile");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> hasPlayedAGame() {
            return booleanField("hasPlayedAGame");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> isLinkedToFbook() {
            return booleanField("isLinkedToFbook");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> highlyRecommendLink() {
            return booleanField("highlyRecommendLink");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> isFirstAppStart() {
            return booleanField("isFirstAppStart");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> confirm() {
            return booleanField("confirm");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> vibrate() {
            return booleanField("vibrate");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> emoticon() {
            return booleanField("emoticon");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> sounds() {
            return booleanField("sounds");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> showOpponentStats() {
            return booleanField("showOpponentStats");
        }

        public BooleanPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> showExtendedStats() {
            return booleanField("showExtendedStats");
        }

        /**
         * Integer editor fields use the same key strings as the read methods above; a mismatch
         * would write one key and read another.
         */
        public IntPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> cardStyle() {
            return intField("cardStyle");
        }

        public IntPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> emoticonId() {
            return intField("emoticonId");
        }

        public IntPrefEditorField<SharedPrefSettings_.SharedPrefSettingsEditor_> updateAppVersionCode() {
            return intField("updateAppVersionCode");
        }

    }

}
