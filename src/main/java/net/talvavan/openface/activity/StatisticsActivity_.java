/*
 * Subclass that supplies StatisticsActivity's dependencies and views and moves its background and
 * UI-thread methods onto the right threads. Beans are created in init_ before the parent's
 * onCreate; once content is set, afterSetContentView_ binds views, attaches click listeners,
 * finishes bean setup and only then calls after(). showOnlineStats and the 500 ms check are posted
 * to a main-thread handler, and subscribeToPushes, initOnlineStats and getUserInBack run the
 * parent's bodies on BackgroundExecutor, each logging rather than rethrowing a RuntimeException.
 * IntentBuilder_ builds and starts intents that open this class.
 */
package net.talvavan.openface.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.talvavan.openface.ActionBarHelper_;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation_;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.droid.MyToast_;
import net.talvavan.openface.facade.CheckInventoryBean_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;
import net.talvavan.openface.viewgroups.openface.FlipLayout;
import net.talvavan.openface.viewgroups.openface.LeaderBoardPositionStatistics;
import net.talvavan.openface.viewgroups.openface.StatisticsView;

public final class StatisticsActivity_
    extends StatisticsActivity
{

    /**
     * A no-argument Handler binds to the Looper of the thread building the activity, which is the
     * main thread, so posted work runs on the UI thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the parent's onCreate sets the layout, which runs afterSetContentView_,
        // and that casts and uses these beans.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new SharedPrefSettings_(this);
        app = ((DonkeyPokerApp) getApplication());
        actionBar = ActionBarHelper_.getInstance_(this);
        toast = MyToast_.getInstance_(this);
        dialog = DroidDialog_.getInstance_(this);
        billingCheck = CheckInventoryBean_.getInstance_(this);
        tracker = Tracker_.getInstance_(this);
        navigation = MenuNavigation_.getInstance_(this);
        userFacade = UserFacade_.getInstance_(this);
    }

    private void afterSetContentView_() {
        // Views are looked up by id after the layout exists; a missing id leaves the field null.
        fishLevelNext = ((TextView) findViewById(R.id.fishLevelNext));
        playText = ((LinearLayout) findViewById(R.id.playText));
        fishLevel = ((LinearLayout) findViewById(R.id.fishLevel));
        leaderBoardPositionStatistics = ((LeaderBoardPositionStatistics) findViewById(R.id.leaderBoardPositionStatistics));
        progressFishLevel = ((ProgressBar) findViewById(R.id.progressFishLevel));
        fishLevelCurrent = ((TextView) findViewById(R.id.fishLevelCurrent));
        flipBestHandBottom = ((FlipLayout) findViewById(R.id.flipBestHandBottom));
        questionFishCurrent = ((ImageView) findViewById(R.id.questionFishCurrent));
        stats = ((StatisticsView) findViewById(R.id.stats));
        fishLevelHeaderStroke = ((ImageView) findViewById(R.id.fishLevelHeaderStroke));
        fishLevelPercentage = ((TextView) findViewById(R.id.fishLevelPercentage));
        questionFishNext = ((ImageView) findViewById(R.id.questionFishNext));
        fishLevelHeader = ((TextView) findViewById(R.id.fishLevelHeader));
        {
            View view = findViewById(R.id.questionFishCurrent);
            // Listeners are attached only for views present in the current layout, so a layout
            // without one of these ids just gets no handler.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsActivity_.this.questionFishCurrent();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.fishLevelCurrent);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsActivity_.this.fishLevelCurrent();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.onTutorial);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsActivity_.this.onTutorial();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.onPlayNow);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsActivity_.this.onPlayNow();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.fishLevelNext);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsActivity_.this.fishLevelNext();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.questionFishNext);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StatisticsActivity_.this.questionFishNext();
                    }

                }
                );
            }
        }
        ((ActionBarHelper_) actionBar).afterSetContentView_();
        ((MyToast_) toast).afterSetContentView_();
        ((DroidDialog_) dialog).afterSetContentView_();
        ((CheckInventoryBean_) billingCheck).afterSetContentView_();
        ((Tracker_) tracker).afterSetContentView_();
        ((MenuNavigation_) navigation).afterSetContentView_();
        ((UserFacade_) userFacade).afterSetContentView_();
        // Called last so after() sees bound views and initialized beans.
        after();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three setContentView forms rebinds; calling one again reattaches listeners
        // and runs after() again.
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

    public static StatisticsActivity_.IntentBuilder_ intent(Context context) {
        return new StatisticsActivity_.IntentBuilder_(context);
    }

    @Override
    public void showOnlineStats() {
        // Posted rather than run directly, because the fetch callback that calls it may not be on
        // the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    StatisticsActivity_.super.showOnlineStats();
                } catch (RuntimeException e) {
                    // The exception is logged and swallowed, so a failure here leaves the screen
                    // partly updated instead of crashing.
                    Log.e("StatisticsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showDialogIfLoadTakesLongerThan500Ms() {
        // The delayed run is never cancelled, so the parent's loadFinished check is what keeps a
        // finished load from showing the dialog.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    StatisticsActivity_.super.showDialogIfLoadTakesLongerThan500Ms();
                } catch (RuntimeException e) {
                    Log.e("StatisticsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 500L);
    }

    @Override
    public void subscribeToPushes() {
        // The parent's push registration runs on the shared background executor instead of the
        // calling thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    StatisticsActivity_.super.subscribeToPushes();
                } catch (RuntimeException e) {
                    Log.e("StatisticsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void initOnlineStats() {
        // The user fetch is started from the executor; the callbacks then update state and views.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    StatisticsActivity_.super.initOnlineStats();
                } catch (RuntimeException e) {
                    Log.e("StatisticsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void getUserInBack() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    StatisticsActivity_.super.getUserInBack();
                } catch (RuntimeException e) {
                    Log.e("StatisticsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Small fluent helper: set flags, then get the intent or start it.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, StatisticsActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public StatisticsActivity_.IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set before rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Only an Activity can start for a result; any other context falls back to a plain
            // start, so no result is delivered.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
