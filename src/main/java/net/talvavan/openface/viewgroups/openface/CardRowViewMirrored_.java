/*
 * Builds the mirrored card row at runtime: the constructor injects the settings, persistence, user
 * and dialog beans, and the first onFinishInflate inflates the mirrored layout, binds child views
 * and click listeners, prepares the beans and then calls after(). It also overrides the two
 * thread-bound methods: getOpponentInBack runs the parent's lookup on the background executor, and
 * showBuddyOrRepeatButton posts the parent's version to a handler. Runtime exceptions inside
 * either runnable are logged instead of propagating, so a failed lookup or button update leaves
 * the row unchanged.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class CardRowViewMirrored_ extends CardRowViewMirrored {


    private boolean mAlreadyInflated_ = false;

    private Context context_;

    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs this
     * view, and posted button updates run there.
     */
    private Handler handler_ = new Handler();

    public CardRowViewMirrored_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        // The app field is assigned only when the context is an Activity; with any other context
        // it keeps its prior value.
        if (context_ instanceof Activity) {
            app = ((DonkeyPokerApp) ((Activity) context_).getApplication());
        }
        settings = new SharedPrefSettings_(context_);
        userFacade = UserFacade_.getInstance_(context_);
        dialog = DroidDialog_.getInstance_(context_);
        persistence = PersistenceFacade_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        onRematch = ((Button) findViewById(R.id.onRematch));
        winLooseOrTie = ((TextView) findViewById(R.id.winLooseOrTie));
        onRestartGame = ((Button) findViewById(R.id.onRestartGame));
        card3 = ((ImageCell) findViewById(R.id.card3));
        handValue = ((TextView) findViewById(R.id.handValue));
        card0 = ((ImageCell) findViewById(R.id.card0));
        card1 = ((ImageCell) findViewById(R.id.card1));
        card2 = ((ImageCell) findViewById(R.id.card2));
        cardRow = ((LinearLayout) findViewById(R.id.cardRow));
        card4 = ((ImageCell) findViewById(R.id.card4));
        royalty = ((TextView) findViewById(R.id.royalty));
        onEmoticon = ((ImageView) findViewById(R.id.onEmoticon));
        {
            // A listener is attached only when its view exists in the inflated layout; a missing
            // id leaves that click unhandled.
            View view = findViewById(R.id.onRematch);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRematch();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.onEmoticon);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEmoticon();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.onRestartGame);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRestartGame();
                    }
                });
            }
        }
        {
            View view = findViewById(R.id.onEmoticon);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEmoticon();
                    }
                });
            }
        }
        ((UserFacade_) userFacade).afterSetContentView_();
        ((DroidDialog_) dialog).afterSetContentView_();
        ((PersistenceFacade_) persistence).afterSetContentView_();
        // after() runs last, once every view is bound and each bean has finished its own setup, so
        // it can rely on both.
        after();
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate is reached both from XML inflation and from build(); the flag inflates
        // and binds the layout only once, so children are not added twice, while
        // super.onFinishInflate still runs on every call.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.cardrow_mirrored, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A view created in code gets no inflater callback, so build() calls onFinishInflate itself to
     * inflate and bind the layout.
     */
    public static CardRowViewMirrored build(Context context, AttributeSet attrs) {
        CardRowViewMirrored_ instance = new CardRowViewMirrored_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void showBuddyOrRepeatButton(final User opponent) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // A runtime exception from the parent, such as a null pointer on the opponent's
                // fields, is logged here and the row stays unchanged.
                try {
                    CardRowViewMirrored_.super.showBuddyOrRepeatButton(opponent);
                } catch (final RuntimeException e) {
                    Log.e("CardRowViewMirrored_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void getOpponentInBack() {
        // The listener's onSuccess calls the overriding showBuddyOrRepeatButton, so the result
        // moves from this worker thread back to the handler's thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CardRowViewMirrored_.super.getOpponentInBack();
                } catch (final RuntimeException e) {
                    Log.e("CardRowViewMirrored_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }
}
