/*
 * Extends DonkeyActivity by filling in its fields, running getUserInBack in the background and
 * providing an intent builder. onCreate fills the preference, application and helper fields before
 * the base onCreate runs. Each setContentView overload then lets the helpers finish their own
 * setup once a layout exists. IntentBuilder_ builds and starts an Intent that targets this
 * subclass.
 */
package net.talvavan.openface.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation_;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.facade.CheckInventoryBean_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class DonkeyActivity_
    extends DonkeyActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so the base onCreate, and anything it calls, already sees the injected fields
        // rather than null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * The helpers come from their getInstance_ factories with this activity as context. The app
     * cast assumes the Application object is a DonkeyPokerApp; otherwise it throws
     * ClassCastException.
     */
    private void init_(Bundle savedInstanceState) {
        settings = new SharedPrefSettings_(this);
        app = ((DonkeyPokerApp) getApplication());
        userFacade = UserFacade_.getInstance_(this);
        navigation = MenuNavigation_.getInstance_(this);
        tracker = Tracker_.getInstance_(this);
        billingCheck = CheckInventoryBean_.getInstance_(this);
    }

    /**
     * Called after the base setContentView in every overload, so each helper sets itself up only
     * once a layout is in place.
     */
    private void afterSetContentView_() {
        ((UserFacade_) userFacade).afterSetContentView_();
        ((MenuNavigation_) navigation).afterSetContentView_();
        ((Tracker_) tracker).afterSetContentView_();
        ((CheckInventoryBean_) billingCheck).afterSetContentView_();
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

    public static DonkeyActivity_.IntentBuilder_ intent(Context context) {
        return new DonkeyActivity_.IntentBuilder_(context);
    }

    @Override
    public void getUserInBack() {
        // The base method runs on a BackgroundExecutor thread, so this call returns at once and
        // gives the caller no signal when it finishes. A RuntimeException is logged instead of
        // escaping the thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    DonkeyActivity_.super.getUserInBack();
                } catch (RuntimeException e) {
                    Log.e("DonkeyActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            super();
            context_ = context;
            intent_ = new Intent(context, DonkeyActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * Intent.setFlags replaces all existing flags instead of adding to them.
         */
        public DonkeyActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * A non-Activity context has nowhere to deliver a result, so the builder falls back to a
         * plain start and requestCode is ignored.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
