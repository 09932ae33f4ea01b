/*
 * Subclass of UserProfileActivity that wires up the profile screen. On creation it builds the
 * settings wrapper, copies the "gameActivity.gotoGame" extra into goToGame and gets the helper
 * instances. After any setContentView call it binds layout views to fields, attaches click
 * listeners, lets each helper run its own post-layout step and then calls after(). UI callbacks
 * are posted to the main-thread handler_ (one of them with a 2000 ms delay), while loading,
 * nickname checks and Facebook requests are handed to BackgroundExecutor. Every such task wraps
 * the superclass call and logs a RuntimeException instead of letting it escape. IntentBuilder_
 * builds the Intent that starts this activity, including the goToGame extra.
 */
package net.talvavan.openface.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;

import com.facebook.Session;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

import net.talvavan.openface.ActionBarHelper_;
import net.talvavan.openface.AvatarLoader_;
import net.talvavan.openface.MenuNavigation_;
import net.talvavan.openface.R;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.facade.CheckInventoryBean_;
import net.talvavan.openface.facade.StatsFacade_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;
import net.talvavan.openface.presenter.UserProfilePresenter_;

public final class UserProfileActivity_
    extends UserProfileActivity
{

    /**
     * Created during construction, which Android performs on the main thread, so this Handler
     * binds to the main Looper and every runnable posted to it runs on the UI thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so that settings, goToGame and every helper field are
        // already set when the superclass onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This goes through the override below, so by the time onCreate returns, views are bound,
        // listeners are set and after() has run.
        setContentView(R.layout.user_profile);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new SharedPrefSettings_(this);
        // Reads the launching Intent here; a later setIntent repeats the read for the replacement
        // Intent.
        injectExtras_();
        navigation = MenuNavigation_.getInstance_(this);
        presenter = UserProfilePresenter_.getInstance_(this);
        userFacade = UserFacade_.getInstance_(this);
        checkInventory = CheckInventoryBean_.getInstance_(this);
        statsFacade = StatsFacade_.getInstance_(this);
        avatarLoader = AvatarLoader_.getInstance_(this);
        dialog = DroidDialog_.getInstance_(this);
        actionBar = ActionBarHelper_.getInstance_(this);
        tracker = Tracker_.getInstance_(this);
    }

    /**
     * Runs after each setContentView overload, so calling setContentView twice rebinds every
     * field, reattaches the listeners and runs after() again. findViewById returns null for an id
     * missing from the layout, and the casts leave that field null rather than failing.
     */
    private void afterSetContentView_() {
        fantasyRow = ((TableRow) findViewById(R.id.fantasyRow));
        deckSpinner = ((Spinner) findViewById(R.id.deckSpinner));
        checkBoxSounds = ((CheckBox) findViewById(R.id.checkBoxSounds));
        doStartMainActivity = ((Button) findViewById(R.id.doStartMainActivity));
        checkBoxConfirm = ((CheckBox) findViewById(R.id.checkBoxConfirm));
        inputNickRow = ((TableRow) findViewById(R.id.inputNickRow));
        cardsRow = ((TableRow) findViewById(R.id.cardsRow));
        inputNick = ((EditText) findViewById(R.id.inputNick));
        onAvatarFemale = ((Button) findViewById(R.id.onAvatarFemale));
        confirmButtonRow = ((TableRow) findViewById(R.id.confirmButtonRow));
        fbookImage = ((ImageView) findViewById(R.id.fbookImage));
        checkBoxEmoticon = ((CheckBox) findViewById(R.id.checkBoxEmoticon));
        soundsRow = ((TableRow) findViewById(R.id.soundsRow));
        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        checkBoxFullScreen = ((CheckBox) findViewById(R.id.checkBoxFullScreen));
        flagRow = ((TableRow) findViewById(R.id.flagRow));
        imageRow = ((TableRow) findViewById(R.id.imageRow));
        onFbookIcon = ((Button) findViewById(R.id.onFbookIcon));
        checkBoxVibration = ((CheckBox) findViewById(R.id.checkBoxVibration));
        fantasySpinner = ((Spinner) findViewById(R.id.fantasySpinner));
        fullScreenRow = ((TableRow) findViewById(R.id.fullScreenRow));
        onAvatarMale = ((Button) findViewById(R.id.onAvatarMale));
        flagGrid = ((GridView) findViewById(R.id.flagGrid));
        flag = ((ImageView) findViewById(R.id.flag));
        // Listeners are attached only when the view exists, whereas the field assignments above
        // accept null.
        View view = findViewById(R.id.doStartMainActivity);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.doStartMainActivity();
                }

            }
            );
        }
        view = findViewById(R.id.onAvatarMale);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onAvatarMale();
                }

            }
            );
        }
        view = findViewById(R.id.onAvatarFemale);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onAvatarFemale();
                }

            }
            );
        }
        view = findViewById(R.id.onFbookIcon);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserProfileActivity_.this.onFbookIcon();
                }

            }
            );
        }
        ((MenuNavigation_) navigation).afterSetContentView_();
        ((UserProfilePresenter_) presenter).afterSetContentView_();
        ((UserFacade_) userFacade).afterSetContentView_();
        ((CheckInventoryBean_) checkInventory).afterSetContentView_();
        ((StatsFacade_) statsFacade).afterSetContentView_();
        ((AvatarLoader_) avatarLoader).afterSetContentView_();
        ((DroidDialog_) dialog).afterSetContentView_();
        ((ActionBarHelper_) actionBar).afterSetContentView_();
        ((Tracker_) tracker).afterSetContentView_();
        // after() runs last, so it sees bound views and helpers that have finished their own
        // post-layout step.
        after();
    }

    /**
     * All three setContentView overloads route through afterSetContentView_, whichever one the
     * superclass or this class calls.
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
        // On SDK levels below 5 the back key is mapped to onBackPressed by hand. The repeat-count
        // check stops a held key from firing it once per auto-repeat. The event is still passed on
        // to super.onKeyDown afterwards.
        if (SdkVersionHelper.getSdkInt()<5) {
            switch (keyCode) {
                case  KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point for callers: for example, intent(ctx).goToGame(true).start() launches this
     * activity with the flag set.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * If there are no extras or the key is absent, goToGame keeps whatever value it already had. A
     * value of the wrong type raises ClassCastException, which is logged, and the field is left
     * unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("gameActivity.gotoGame")) {
                try {
                    goToGame = ((Boolean) extras_.get("gameActivity.gotoGame"));
                } catch (ClassCastException e) {
                    Log.e("UserProfileActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Re-reads extras so goToGame follows the new Intent instead of the one the activity was
     * launched with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProfileUpdateFirstDelayed() {
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.showProfileUpdateFirstDelayed();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 2000L);
    }

    /**
     * Even when called on the main thread, the superclass initViews runs later as a queued
     * message, not before this method returns. Callers cannot assume the views are initialised on
     * return.
     */
    @Override
    public void initViews() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.initViews();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * userPic is captured as final so the posted runnable hands the same Bitmap to the superclass
     * when it runs.
     */
    @Override
    public void showUserPicture(final Bitmap userPic) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.showUserPicture(userPic);
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Like the other posted callbacks, this can be called from a background thread and still touch
     * views, because the body runs on handler_'s main thread.
     */
    @Override
    public void errorConnection() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.errorConnection();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void onValidNickName() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.onValidNickName();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runnables posted to one handler run in the order they were posted. So onNickAlreadyInUse
     * followed by showIsTaken, both posted from the same thread, reach the superclass in that
     * order.
     */
    @Override
    public void onNickAlreadyInUse(final boolean inUse) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.onNickAlreadyInUse(inUse);
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void resultIsNotTaken() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.resultIsNotTaken();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void resultNothingChanged() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.resultNothingChanged();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Posting means that any navigation in the superclass happens on the main thread after the
     * background check that triggered it has returned.
     */
    @Override
    public void saveChangesAndNavigate() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.saveChangesAndNavigate();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void showIsTaken(final boolean glance) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.showIsTaken(glance);
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs the superclass body on a BackgroundExecutor thread and returns immediately. Android
     * only allows views to be changed on the main thread, which the handler_-posting overrides in
     * this class provide.
     */
    @Override
    public void loadUserInitViews() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.loadUserInitViews();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * nickName is captured for the background task. Nothing here orders this task relative to
     * other background tasks or to the posted UI callbacks.
     */
    @Override
    public void checkUserName(final String nickName) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.checkUserName(nickName);
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * goHome is passed through unchanged; the superclass decides what it means after the name
     * check.
     */
    @Override
    public void checkUserNameThenSave(final boolean goHome) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.checkUserNameThenSave(goHome);
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The Session is captured and used off the main thread, so the network request does not block
     * the UI.
     */
    @Override
    public void requestFbookId(final Session session) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.requestFbookId(session);
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Both loading and drawing start on a background thread; the picture reaches the screen only
     * through a posted call such as showUserPicture.
     */
    @Override
    public void loadThenDrawFbookImage() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    UserProfileActivity_.super.loadThenDrawFbookImage();
                } catch (RuntimeException e) {
                    Log.e("UserProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Builds an explicit Intent that targets UserProfileActivity_, so the setup in init_ and
     * afterSetContentView_ always applies.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, UserProfileActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces the existing flags rather than adding to them. For example, flags(A)
         * followed by flags(B) leaves only B set.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        /**
         * Uses the context passed to the constructor. When that context is not an Activity,
         * Android expects FLAG_ACTIVITY_NEW_TASK to be set through flags().
         */
        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * With a non-Activity context it falls back to a plain start, so requestCode is dropped
         * and no result comes back.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        /**
         * Writes a boolean under the same key that injectExtras_ reads, so the Boolean cast there
         * succeeds.
         */
        public UserProfileActivity_.IntentBuilder_ goToGame(boolean goToGame) {
            intent_.putExtra("gameActivity.gotoGame", goToGame);
            return this;
        }

    }

}
