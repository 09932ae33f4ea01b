/*
 * Extends GameActivity by filling its preference, service, game-mode and helper fields, binding
 * its views and click handlers, and moving selected methods onto other threads. onCreate injects
 * dependencies and reads the launch extras before the base onCreate runs. Every setContentView
 * overload then looks up the views, attaches listeners, lets each helper finish setup and finally
 * calls after(). Timebank display, dealer-button and per-second drawing go through a main-thread
 * Handler, while timebank, delay-checker and user-loading work runs on BackgroundExecutor.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package net.talvavan.openface.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.MenuNavigation_;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.dragdrop.DragLayer;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.droid.MyToast_;
import net.talvavan.openface.facade.CheckInventoryBean_;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.gamemode.BotMode_;
import net.talvavan.openface.gamemode.FantasyMode_;
import net.talvavan.openface.gamemode.MultiMode_;
import net.talvavan.openface.gamemode.PvpMode_;
import net.talvavan.openface.gamemode.ReplayMode_;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;
import net.talvavan.openface.pref.SharedPrefSettings_;
import net.talvavan.openface.viewgroups.openface.CardRowView;
import net.talvavan.openface.viewgroups.openface.FlipLayout;
import net.talvavan.openface.viewgroups.openface.FlipLayoutMirrored;
import net.talvavan.openface.viewgroups.openface.ResultLayout;
import net.talvavan.openface.websocket.ReplayMessageReceiver_;

public final class GameActivity_
    extends GameActivity
{

    /**
     * Created together with the activity object, which Android builds on the main thread, so
     * Runnables posted here run on that thread's looper.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before the base onCreate so that all fields, including gameModeIndex and
        // opponentId from the extras, are set when the base code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * The helper instances come from getInstance_ factories that receive this activity. The app
     * cast assumes the Application object is a DonkeyPokerApp, or it throws ClassCastException.
     */
    private void init_(Bundle savedInstanceState) {
        score = new SharedPrefOfflineStats_(this);
        settings = new SharedPrefSettings_(this);
        // Reads gameModeIndex and opponentId from the launch intent. setIntent repeats this step
        // when a new intent replaces the current one.
        injectExtras_();
        vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        app = ((DonkeyPokerApp) getApplication());
        persistence = PersistenceFacade_.getInstance_(this);
        replayMsgReceiver = ReplayMessageReceiver_.getInstance_(this);
        pvpMode = PvpMode_.getInstance_(this);
        multiMode = MultiMode_.getInstance_(this);
        replayMode = ReplayMode_.getInstance_(this);
        botMode = BotMode_.getInstance_(this);
        fantasyMode = FantasyMode_.getInstance_(this);
        toast = MyToast_.getInstance_(this);
        dialog = DroidDialog_.getInstance_(this);
        navigation = MenuNavigation_.getInstance_(this);
        tracker = Tracker_.getInstance_(this);
        userFacade = UserFacade_.getInstance_(this);
        billingCheck = CheckInventoryBean_.getInstance_(this);
    }

    /**
     * Binds each view field by id from the layout just set. findViewById returns null for ids that
     * layout lacks, so a field stays null when its view is missing.
     */
    private void afterSetContentView_() {
        onStartNewGame = ((Button) findViewById(R.id.onStartNewGame));
        opponentLoading = ((ProgressBar) findViewById(R.id.opponentLoading));
        emoticonGrid = ((GridView) findViewById(R.id.emoticonGrid));
        dragLayer = ((DragLayer) findViewById(R.id.dragLayer));
        flipPlayerMirrored = ((FlipLayoutMirrored) findViewById(R.id.flipPlayerMirrored));
        onConfirmButton = ((Button) findViewById(R.id.onConfirmButton));
        dealerBtnPlayer = ((ImageView) findViewById(R.id.dealerBtnPlayer));
        fivePreviewAndNextCardContainer = ((LinearLayout) findViewById(R.id.fivePreviewAndNextCardContainer));
        openFaceLayout = ((LinearLayout) findViewById(R.id.openFaceLayout));
        onContinueLastGame = ((Button) findViewById(R.id.onContinueLastGame));
        dealerBtnCreator = ((ImageView) findViewById(R.id.dealerBtnCreator));
        cardPreviewCreator = ((CardRowView) findViewById(R.id.cardPreviewCreator));
        resultLayout = ((ResultLayout) findViewById(R.id.resultLayout));
        nextCard = ((ImageCell) findViewById(R.id.nextCard));
        cardPreviewPlayer = ((CardRowView) findViewById(R.id.cardPreviewPlayer));
        dealerBtnAndNextCard = ((LinearLayout) findViewById(R.id.dealerBtnAndNextCard));
        timerProgress = ((ProgressBar) findViewById(R.id.timerProgress));
        flipCreator = ((FlipLayout) findViewById(R.id.flipCreator));
        startGameButtons = ((LinearLayout) findViewById(R.id.startGameButtons));
        fantasyTextContainer = ((LinearLayout) findViewById(R.id.fantasyTextContainer));
        {
            // Each listener block attaches only when the view exists, so a layout without that
            // button leaves it unwired instead of throwing. A click forwards straight to the
            // activity method of the same name.
            View view = findViewById(net.talvavan.openface.R.id.onConfirmButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GameActivity_.this.onConfirmButton();
                    }

                });
            }
        }
        {
            View view = findViewById(net.talvavan.openface.R.id.onContinueLastGame);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GameActivity_.this.onContinueLastGame();
                    }

                });
            }
        }
        {
            View view = findViewById(net.talvavan.openface.R.id.onStartNewGame);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        GameActivity_.this.onStartNewGame();
                    }

                });
            }
        }
        ((PersistenceFacade_) persistence).afterSetContentView_();
        ((ReplayMessageReceiver_) replayMsgReceiver).afterSetContentView_();
        ((PvpMode_) pvpMode).afterSetContentView_();
        ((MultiMode_) multiMode).afterSetContentView_();
        ((ReplayMode_) replayMode).afterSetContentView_();
        ((BotMode_) botMode).afterSetContentView_();
        ((FantasyMode_) fantasyMode).afterSetContentView_();
        ((MyToast_) toast).afterSetContentView_();
        ((DroidDialog_) dialog).afterSetContentView_();
        ((MenuNavigation_) navigation).afterSetContentView_();
        ((Tracker_) tracker).afterSetContentView_();
        ((UserFacade_) userFacade).afterSetContentView_();
        ((CheckInventoryBean_) billingCheck).afterSetContentView_();
        // Called last, after views, listeners and helpers are ready, so after() can use any of
        // them. Because this runs on every setContentView call, after() runs again each time the
        // layout is replaced.
        after();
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
        // Below API level 5 the platform does not route the back key to onBackPressed. On those
        // versions only the first press calls it, not repeats from a held key. The event still
        // goes to the base handler afterwards.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static GameActivity_.IntentBuilder_ intent(Context context) {
        return new GameActivity_.IntentBuilder_(context);
    }

    private void injectExtras_() {
        // getExtras() returns null when the intent carries no extras, and in that case both fields
        // keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A key is read only when present, so a missing key leaves the field unchanged. A
            // value that is not an Integer throws ClassCastException, which is logged and the
            // field keeps its value.
            if (extras_.containsKey("gameActivity.viewMode")) {
                try {
                    gameModeIndex = ((int) ((Integer) extras_.get("gameActivity.viewMode")));
                } catch (ClassCastException e) {
                    Log.e("GameActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("gameActivity.opponentId")) {
                try {
                    // cast_ does no check itself, so the type check happens when the result is
                    // assigned to opponentId, still inside the try. A value of another type is
                    // therefore logged and skipped. A stored null sets the field to null.
                    opponentId = cast_(extras_.get("gameActivity.opponentId"));
                } catch (ClassCastException e) {
                    Log.e("GameActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects after the base call so that getIntent() already returns newIntent. Keys
        // missing from the new intent leave their fields at the old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Unchecked generic cast: the target type comes from the caller's assignment, and any type
     * error surfaces there.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    @Override
    public void showTimebank() {
        // Posts to handler_, so the base method runs later on the main thread in queue order and
        // this call returns at once. Handler.post may be called from any thread. A
        // RuntimeException is logged rather than thrown into the looper.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.showTimebank();
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showCorrectDealerButton() {
        // Same as showTimebank, except that the base call waits 500 ms after posting. Several
        // quick calls each run half a second after their own post, in order.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.showCorrectDealerButton();
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }, 500);
    }

    @Override
    public void drawNextSecond() {
        // Each call queues exactly one run of the base method on the main thread, so callers on
        // other threads can trigger drawing safely.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.drawNextSecond();
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void hideTimebank() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.hideTimebank();
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void stopDelayChecker() {
        // Unlike the handler-posted methods, this one runs the base method on a BackgroundExecutor
        // thread rather than the main thread, and the caller cannot tell when it has finished.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.stopDelayChecker();
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void startTimebank(final int timebank) {
        // timebank is final so the Runnable can capture it, and it is passed unchanged to the base
        // method on the background thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.startTimebank(timebank);
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void startDelayChecker(final String trackMsg) {
        // trackMsg is captured the same way and reaches the base method unchanged.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.startDelayChecker(trackMsg);
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void stopTimebank() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.stopTimebank();
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void getUserInBack() {
        // Same background hand-off as the other BackgroundExecutor methods: the call returns at
        // once, and a RuntimeException is only logged.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    GameActivity_.super.getUserInBack();
                } catch (RuntimeException e) {
                    Log.e("GameActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Builds an explicit Intent for GameActivity_. All setters write into one Intent and return
     * this builder, so calls chain, and get() returns that same object.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            super();
            context_ = context;
            intent_ = new Intent(context, GameActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public GameActivity_.IntentBuilder_ flags(int flags) {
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

        public GameActivity_.IntentBuilder_ gameModeIndex(int gameModeIndex) {
            // Stored as an int, which injectExtras_ reads back as an Integer and unboxes into
            // gameModeIndex.
            intent_.putExtra("gameActivity.viewMode", gameModeIndex);
            return this;
        }

        public GameActivity_.IntentBuilder_ opponentId(String opponentId) {
            // A null opponentId is still stored under the key, so injectExtras_ sees the key and
            // sets opponentId to null.
            intent_.putExtra("gameActivity.opponentId", opponentId);
            return this;
        }

    }

}
