/*
 * Styles two kinds of action bar for the app's screens. An instance bound to an activity sets the
 * icon, a typeface-styled title and the up affordance on an ActionBarSherlock bar, and takes the
 * title from any caller that implements ActionBarTitle. Two static methods build one colour set of
 * ActionBarOptions for Socialize's bar and wrap a layout in that bar. If the Socialize setup
 * fails, the activity falls back to the bare layout.
 */
package net.talvavan.openface;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.socialize.ActionBarUtils;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import net.talvavan.openface.droid.TypefaceSpan;

@EBean
public class ActionBarHelper {

    /**
     * ActionBarHelper_ sets this when its context is an Activity; initActionBar needs it non-null
     * to build the font span.
     */
    @RootContext
    Activity activity;

    public void initActionBar(ActionBarTitle caller, ActionBar actionBar) {
        actionBar.setIcon(R.drawable.clubstatus_golden);
        // A space is prefixed to the caller's title, and the span below covers the whole string,
        // that space included.
        SpannableString title = new SpannableString(" " + caller.getActionBarTitle());
        title.setSpan(new TypefaceSpan(activity, "sanchez_bold.otf"), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public interface ActionBarTitle {
        String getActionBarTitle();
    }

    public static ActionBarOptions customizeSocializeActionbar(boolean hideSharing) {
        ActionBarOptions actionBarOptions = new ActionBarOptions();

        // Stroke and highlight share one #AARRGGBB value. Accent is the same RGB with a higher
        // alpha and text is that RGB fully opaque, while fill and background share one opaque
        // colour.
        actionBarOptions.setStrokeColor(Color.parseColor("#33E1C674"));
        actionBarOptions.setAccentColor(Color.parseColor("#99E1C674"));
        actionBarOptions.setFillColor(Color.parseColor("#3F3622"));
        actionBarOptions.setBackgroundColor(Color.parseColor("#3F3622"));
        actionBarOptions.setHighlightColor(Color.parseColor("#33E1C674"));
        actionBarOptions.setTextColor(Color.parseColor("#E1C674"));

        actionBarOptions.setHideShare(hideSharing);

        return  actionBarOptions;
    }

    public static void attachSocializeActionbar(Activity activity, int layout, Bundle bundle,
                                                String socializeDisplayName, String socialiableType) {

        try {
            Socialize.onCreate(activity, bundle);
            ActionBarOptions actionBarOptions = customizeSocializeActionbar(false);
            // hideSharing is false here, so the share control stays, and the returned view
            // replaces the activity's whole content.
            activity.setContentView(ActionBarUtils.showActionBar(activity, layout, Entity.newInstance(socialiableType, socializeDisplayName), actionBarOptions));
        } catch (Exception e) {
            // Any exception from the Socialize setup drops the bar: the activity still gets its
            // plain layout and the exception is discarded.
            activity.setContentView(layout);
        }
    }
}
