/*
 * Assembles the plain card row: the constructor injects the settings and persistence beans, and
 * the first onFinishInflate inflates the cardrow layout, binds the card cells and text views,
 * attaches click listeners to the restart and emoticon views, prepares the persistence bean and
 * calls after(). Unlike the mirrored variant it has no rematch button, no user lookup or dialog,
 * and no thread handoff.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.dragdrop.ImageCell;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class CardRowView_ extends CardRowView {


    private boolean mAlreadyInflated_ = false;

    private Context context_;

    public CardRowView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        // The app field is assigned only for an Activity context.
        if (context_ instanceof Activity) {
            app = ((DonkeyPokerApp) ((Activity) context_).getApplication());
        }
        settings = new SharedPrefSettings_(context_);
        persistence = PersistenceFacade_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        onEmoticon = ((ImageView) findViewById(R.id.onEmoticon));
        cardRow = ((LinearLayout) findViewById(R.id.cardRow));
        onRestartGame = ((Button) findViewById(R.id.onRestartGame));
        card2 = ((ImageCell) findViewById(R.id.card2));
        winLooseOrTie = ((TextView) findViewById(R.id.winLooseOrTie));
        card1 = ((ImageCell) findViewById(R.id.card1));
        card3 = ((ImageCell) findViewById(R.id.card3));
        royalty = ((TextView) findViewById(R.id.royalty));
        card4 = ((ImageCell) findViewById(R.id.card4));
        card0 = ((ImageCell) findViewById(R.id.card0));
        handValue = ((TextView) findViewById(R.id.handValue));
        {
            View view = findViewById(R.id.onRestartGame);
            // Each listener is attached only if its view exists in the layout.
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
        ((PersistenceFacade_) persistence).afterSetContentView_();
        // after() runs only once all views are bound and persistence has finished its setup.
        after();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps XML inflation and a later call from build() from inflating the layout
        // twice.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.cardrow, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * For creation in code, where no inflater invokes onFinishInflate, build() calls it directly.
     */
    public static CardRowView build(Context context, AttributeSet attrs) {
        CardRowView_ instance = new CardRowView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }
}
