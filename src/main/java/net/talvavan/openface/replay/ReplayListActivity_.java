/*
 * Subclass of ReplayListActivity that does its dependency wiring and thread routing. onCreate
 * injects the app and beans and runs afterInject before the superclass onCreate, then sets the
 * layout. Every setContentView overload then notifies the beans and runs afterViews, so the views
 * exist before fragments are added. Methods the parent marks for the UI or background thread are
 * overridden to post the parent's body to a main-thread Handler or to BackgroundExecutor, and any
 * RuntimeException is logged and swallowed. IntentBuilder_ builds intents that open this class.
 */
package net.talvavan.openface.replay;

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
import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.dto.User;

import java.util.List;

import net.talvavan.openface.ActionBarHelper_;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation_;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.droid.MyToast_;
import net.talvavan.openface.facade.ReplayFacade_;

public final class ReplayListActivity_ extends ReplayListActivity {
    /**
     * The Handler is created along with the activity, so it is bound to the main looper and every
     * post runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so that afterInject can set up the action bar with the
        // beans already in place.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipeable_list_activity);
    }

    private void init_(Bundle savedInstanceState) {
        app = (DonkeyPokerApp) getApplication();
        tracking = Tracker_.getInstance_(this);
        replayFacade = ReplayFacade_.getInstance_(this);
        actionBar = ActionBarHelper_.getInstance_(this);
        navigation = MenuNavigation_.getInstance_(this);
        dialogs = DroidDialog_.getInstance_(this);
        toast = MyToast_.getInstance_(this);
        afterInject();
    }

    /**
     * The beans get their view hook first, and then afterViews runs, once for each setContentView
     * call.
     */
    private void afterSetContentView_() {
        ((Tracker_) tracking).afterSetContentView_();
        ((ReplayFacade_) replayFacade).afterSetContentView_();
        ((ActionBarHelper_) actionBar).afterSetContentView_();
        ((MenuNavigation_) navigation).afterSetContentView_();
        ((DroidDialog_) dialogs).afterSetContentView_();
        ((MyToast_) toast).afterSetContentView_();
        afterViews();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press calls onBackPressed, not held repeats, and the event still goes on
        // to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    // Take care of calling this method on earlier versions of
                    // the platform where it doesn't exist.
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static ReplayListActivity_.IntentBuilder_ intent(Context context) {
        return new ReplayListActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ReplayListActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * With a context that is not an Activity, the intent is started normally and no result
         * comes back.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

    @Override
    public void callAttachToListViewInUiThread(final List<Replay> items, final int fragIndex) {
        // Posting rather than calling directly moves the attach from the response listener onto
        // the UI thread. If it throws, the exception is only logged and the list stays unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ReplayListActivity_.super.callAttachToListViewInUiThread(items, fragIndex);
                } catch (RuntimeException e) {
                    Log.e("ReplayListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void hideDelayed(final ReplayItemViewHolder finalHolder) {
        // The 200 ms delay matches the delay on the parent method's annotation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ReplayListActivity_.super.hideDelayed(finalHolder);
                } catch (RuntimeException e) {
                    Log.e("ReplayListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }, 200);
    }

    @Override
    public void notifyDataChanged(final int fragIndex) {
        // The refresh is posted so that a request made from a background thread touches the
        // adapter only on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ReplayListActivity_.super.notifyDataChanged(fragIndex);
                } catch (RuntimeException e) {
                    Log.e("ReplayListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void callLoadRecordDataTaskInBack(final User mainFragmentUser, final int fragIndex) {
        // The parent body, including loadItemDataTask, runs off the UI thread, and its
        // notifyDataChanged call goes through the posting override above.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReplayListActivity_.super.callLoadRecordDataTaskInBack(mainFragmentUser, fragIndex);
                } catch (RuntimeException e) {
                    Log.e("ReplayListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
