/*
 * Declares the app's stored state flags and user settings with their defaults; the generated
 * SharedPrefSettings_ class turns each method into a preference key of the same name.
 */
package net.talvavan.openface.pref;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SharedPrefSettings {

    @DefaultBoolean(false)
    public boolean hasPostToGplus();

    @DefaultBoolean(false)
    public boolean hasPostToFbook();

    @DefaultBoolean(false)
    public boolean hasSeenUserProfile();

    @DefaultBoolean(false)
    public boolean hasPlayedAGame();

    @DefaultBoolean(false)
    public boolean isLinkedToFbook();

    @DefaultBoolean(false)
    public boolean highlyRecommendLink();

    /**
     * Unlike the state flags above, this one defaults to true, so a fresh install reads true until
     * something writes false.
     */
    @DefaultBoolean(true)
    public boolean isFirstAppStart();

    /* settings */

    @DefaultBoolean(true)
    public boolean confirm();

    @DefaultBoolean(true)
    public boolean vibrate();

    @DefaultBoolean(true)
    public boolean emoticon();

    @DefaultBoolean(true)
    public boolean sounds();

    @DefaultBoolean(true)
    public boolean showOpponentStats();

    @DefaultBoolean(true)
    public boolean showExtendedStats();

    /**
     * Both integers default to zero, so style zero and emoticon id zero are the choices in effect
     * before any is saved.
     */
    @DefaultInt(0)
    int cardStyle();

    @DefaultInt(0)
    int emoticonId();

    @DefaultInt(0)
    public int updateAppVersionCode();

}
