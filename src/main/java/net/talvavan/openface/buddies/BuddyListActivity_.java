/*
 * Adds setup, view binding and threading to BuddyListActivity. onCreate runs init_ to fill the
 * inherited helper fields and call afterInject before the superclass onCreate runs. The layout is
 * then set, and each setContentView overload runs afterSetContentView_, which binds views,
 * attaches the add-buddy click, lets each helper react to the new layout and finally calls
 * afterViews. Overridden methods that touch the UI are posted to handler_, and the loading methods
 * run on BackgroundExecutor; in both cases a RuntimeException is logged and not passed to the
 * caller. IntentBuilder_ builds and starts the Intent that opens this activity.
 */
package net.talvavan.openface.buddies;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.lormetec.lib.dto.Buddy;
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
import net.talvavan.openface.facade.UserFacade_;

public final class BuddyListActivity_
        extends BuddyListActivity {

    /**
     * Created while the activity is constructed, so it is tied to the Looper of that thread; every
     * post below runs there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so the helper fields are set and afterInject has run by
        // the time the superclass code uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the override below, so views are bound and afterViews runs before onCreate
        // returns.
        setContentView(R.layout.buddy_list_activity);
    }

    private void init_(Bundle savedInstanceState) {
        app = ((DonkeyPokerApp) getApplication());
        dialogs = DroidDialog_.getInstance_(this);
        tracking = Tracker_.getInstance_(this);
        navigation = MenuNavigation_.getInstance_(this);
        actionBar = ActionBarHelper_.getInstance_(this);
        persistence = PersistenceFacade_.getInstance_(this);
        toast = MyToast_.getInstance_(this);
        userFacade = UserFacade_.getInstance_(this);
        afterInject();
    }

    /**
     * Runs again on every setContentView call, so listeners and view fields are rebound to
     * whatever layout is current.
     */
    private void afterSetContentView_() {
        onAddBuddy = (ImageView) findViewById(R.id.onAddBuddy);
        addBuddyName = (EditText) findViewById(R.id.addBuddyName);
        View view_onAddBuddy = findViewById(R.id.onAddBuddy);
        // A layout without R.id.onAddBuddy simply gets no click handler rather than failing.
        if (view_onAddBuddy != null) {
            view_onAddBuddy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuddyListActivity_.this.onAddBuddy();
                }
            });
        }
        ((DroidDialog_) dialogs).afterSetContentView_();
        ((Tracker_) tracking).afterSetContentView_();
        ((MenuNavigation_) navigation).afterSetContentView_();
        ((ActionBarHelper_) actionBar).afterSetContentView_();
        ((PersistenceFacade_) persistence).afterSetContentView_();
        ((MyToast_) toast).afterSetContentView_();
        ((UserFacade_) userFacade).afterSetContentView_();
        // Called last so that the views and all helpers are ready when it runs.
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
        // Below SDK level 5 the framework never calls onBackPressed. The first BACK press is
        // routed there by hand, and repeat count 0 keeps a held key from firing it more than once.
        // The event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Typical use: BuddyListActivity_.intent(context).flags(f).start().
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void notifyDataChanged(final int fragIndex) {
        // The superclass work runs later on handler_'s thread, not inside this call. Any
        // RuntimeException is logged and swallowed there.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.notifyDataChanged(fragIndex);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void callAttachToListViewInUiThread(final List<Buddy> listItems, final int fragIndex) {
        // Same posting pattern: listItems and fragIndex are captured and handed to the superclass
        // on handler_'s thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.callAttachToListViewInUiThread(listItems, fragIndex);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void errorFindUser() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.errorFindUser();
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void successFindUser(final User user) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.successFindUser(user);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void showBuddyDetails(final User user) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.showBuddyDetails(user);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void hideDelayed(final BuddyListItemViewHolder finalHolder) {
        // Runs after a 200 ms delay rather than at the next turn of the message queue.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.hideDelayed(finalHolder);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }, 200);
    }

    @Override
    public void userNotFound(final String nickName) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.userNotFound(nickName);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void getUserByName(final String buddyName) {
        // Returns at once. The superclass lookup runs on a BackgroundExecutor thread, so it must
        // not touch views directly.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.getUserByName(buddyName);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void callLoadRecordDataTaskInBack(final User user, final int fragIndex) {
        // Like getUserByName, this runs the superclass work off the calling thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.callLoadRecordDataTaskInBack(user, fragIndex);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void loadUserByBuddyId(final String buddyId) {
        // Runs on BackgroundExecutor as well, with exceptions logged and not rethrown.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BuddyListActivity_.super.loadUserByBuddyId(buddyId);
                } catch (RuntimeException e) {
                    Log.e("BuddyListActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Wraps a single Intent aimed at BuddyListActivity_ and the context that will start it.
     */
    public static class IntentBuilder_ {

        private final Intent intent_;
        private Context context_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context_, BuddyListActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set earlier, so calling it twice keeps only the last value.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * When the context is not an Activity, the code falls back to a plain startActivity;
         * requestCode is dropped and no result comes back.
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
