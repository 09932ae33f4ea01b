/*
 * Concrete subclass of LeaderBoardActivity that carries out the wiring its annotations ask for.
 * onCreate first fills the injected fields and runs afterInject. Setting the layout then triggers
 * afterSetContentView_, which lets each bean finish its view-dependent setup before afterViews
 * builds the pages. Methods marked for the UI thread are overridden to post to a Handler, with
 * hideDelayed posted 200 ms late, and the background method is sent to BackgroundExecutor. Each
 * wrapper logs and swallows a RuntimeException thrown by the real method. IntentBuilder_ creates
 * and fires the Intent that starts this class.
 */
package net.talvavan.openface.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.lormetec.lib.dto.User;

import java.util.List;

import net.talvavan.openface.ActionBarHelper_;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation_;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.droid.MyToast_;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.facade.StatsFacade_;
import net.talvavan.openface.facade.UserFacade_;

public final class LeaderBoardActivity_ extends LeaderBoardActivity {
    /**
     * Built when the activity is constructed on the main thread, so every runnable posted here
     * runs on the main looper.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the beans and the action bar setup in
        // afterInject are ready before the layout is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView, which is what leads to afterViews.
        setContentView(R.layout.leaderboard_activity);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((DonkeyPokerApp) getApplication());
        navigation = MenuNavigation_.getInstance_(this);
        userFacade = UserFacade_.getInstance_(this);
        dialogs = DroidDialog_.getInstance_(this);
        statsFacade = StatsFacade_.getInstance_(this);
        persistence = PersistenceFacade_.getInstance_(this);
        actionBar = ActionBarHelper_.getInstance_(this);
        tracking = Tracker_.getInstance_(this);
        toast = MyToast_.getInstance_(this);
        afterInject();
    }

    /**
     * Each bean is cast to its concrete subclass to reach afterSetContentView_. afterViews runs
     * last, so the beans are fully set up before FragmentSwiper and the fragments are created.
     */
    private void afterSetContentView_() {
        ((MenuNavigation_) navigation).afterSetContentView_();
        ((UserFacade_) userFacade).afterSetContentView_();
        ((DroidDialog_) dialogs).afterSetContentView_();
        ((StatsFacade_) statsFacade).afterSetContentView_();
        ((PersistenceFacade_) persistence).afterSetContentView_();
        ((ActionBarHelper_) actionBar).afterSetContentView_();
        ((Tracker_) tracking).afterSetContentView_();
        ((MyToast_) toast).afterSetContentView_();
        afterViews();
    }

    /**
     * All three setContentView forms run the same post-layout hook, so afterViews runs again each
     * time the content view is replaced.
     */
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, a first press of the back key also calls onBackPressed before the default
        // handling runs.
        if ((SdkVersionHelper.getSdkInt()) < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static LeaderBoardActivity_.IntentBuilder_ intent(Context context) {
        return new LeaderBoardActivity_.IntentBuilder_(context);
    }

    @Override
    public void hideDelayed(final LeaderBoardItemViewHolder finalHolder) {
        // The 200 ms delay matches the one on the superclass method's UI-thread annotation.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // The qualified super call reaches the real body; calling hideDelayed here
                    // would only post itself again.
                    LeaderBoardActivity_.super.hideDelayed(finalHolder);
                } catch (RuntimeException e) {
                    // The exception is logged and dropped, so it does not propagate out of the
                    // runnable.
                    Log.e("LeaderBoardActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        , 200);
    }

    @Override
    public void callAttachToListViewInUiThread(final List<User> items, final int fragIndex) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LeaderBoardActivity_.super.callAttachToListViewInUiThread(items, fragIndex);
                } catch (RuntimeException e) {
                    Log.e("LeaderBoardActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void notifyDataChanged(final int fragIndex) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    LeaderBoardActivity_.super.notifyDataChanged(fragIndex);
                } catch (RuntimeException e) {
                    Log.e("LeaderBoardActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void callLoadRecordDataTaskInBack(final User rec, final int fragIndex) {
        // Runs on BackgroundExecutor's threads. The body then calls notifyDataChanged, which posts
        // through handler_, so the adapter refresh still happens on the main thread.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    LeaderBoardActivity_.super.callLoadRecordDataTaskInBack(rec, fragIndex);
                } catch (RuntimeException e) {
                    Log.e("LeaderBoardActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, LeaderBoardActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public LeaderBoardActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can wait for a result; any other Context falls back to a plain start,
         * and the request code is ignored.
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
