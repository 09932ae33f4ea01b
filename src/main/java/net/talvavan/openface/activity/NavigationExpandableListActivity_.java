/*
 * Extends NavigationExpandableListActivity by filling its application, tracker and navigation
 * fields before the base onCreate runs. After each setContentView overload, the tracker and
 * navigation helpers finish their setup; no views are bound here. IntentBuilder_ builds an
 * explicit Intent for this subclass and starts it, optionally for a result.
 */
package net.talvavan.openface.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation_;
import net.talvavan.openface.Tracker_;

public final class NavigationExpandableListActivity_
    extends NavigationExpandableListActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        // init_ runs first so the base onCreate already sees app, tracker and navigation set.
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        // The cast assumes the Application object is a DonkeyPokerApp, or it throws
        // ClassCastException.
        app = ((DonkeyPokerApp) getApplication());
        tracker = Tracker_.getInstance_(this);
        navigation = MenuNavigation_.getInstance_(this);
    }

    /**
     * Runs after every base setContentView call, so the two helpers complete setup each time a
     * layout is set.
     */
    private void afterSetContentView_() {
        ((Tracker_) tracker).afterSetContentView_();
        ((MenuNavigation_) navigation).afterSetContentView_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public static NavigationExpandableListActivity_.IntentBuilder_ intent(Context context) {
        return new NavigationExpandableListActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            super();
            context_ = context;
            intent_ = new Intent(context, NavigationExpandableListActivity_.class);
        }

        /**
         * Returns the live Intent, so later flags() calls also change an Intent obtained earlier.
         */
        public Intent get() {
            return intent_;
        }

        /**
         * Intent.setFlags replaces all existing flags rather than adding to them.
         */
        public NavigationExpandableListActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A non-Activity context cannot receive a result, so the builder falls back to a plain
            // start and requestCode is ignored.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
