/*
 * Subclass that wires BestHandView to its layout. The constructor sets up the preferences and
 * persistence objects. The first onFinishInflate then inflates R.layout.best_hand into the view,
 * looks up each child view by id and runs after(), so the card style is read only once both
 * settings and views exist. build() gives the same result for views created in code.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.talvavan.openface.R;
import net.talvavan.openface.facade.PersistenceFacade_;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class BestHandView_
    extends BestHandView
{

    /**
     * Guards inflation so that a second onFinishInflate call, from build() or from the framework,
     * does not add the layout's children a second time.
     */
    private boolean mAlreadyInflated_ = false;

    public BestHandView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private Context context_;

    /**
     * Runs in the constructor, so settings and persistence are set before afterSetContentView_ or
     * after() can use them.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            @SuppressWarnings(value = { "unused", "cast" })
            Activity activity_ = ((Activity) context_);
        }
        settings = new SharedPrefSettings_(context_);
        persistence = PersistenceFacade_.getInstance_(context_);
    }

    /**
     * The view fields must be assigned before after() runs, because BestHandView's drawing methods
     * use them.
     */
    private void afterSetContentView_() {
        winTextCreator = ((TextView) findViewById(R.id.winTextCreator));
        bestHandHeaderStroke = ((ImageView) findViewById(R.id.bestHandHeaderStroke));
        flipBestHandBottom = ((FlipLayout) findViewById(R.id.flipBestHandBottom));
        scoopTextCreator = ((TextView) findViewById(R.id.scoopTextCreator));
        foulTextCreator = ((TextView) findViewById(R.id.foulTextCreator));
        resultsCreator = ((LinearLayout) findViewById(R.id.resultsCreator));
        bestHandContainer = ((LinearLayout) findViewById(R.id.bestHandContainer));
        bestHandHeader = ((TextView) findViewById(R.id.bestHandHeader));
        ((PersistenceFacade_) persistence).afterSetContentView_();
        after();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.best_hand, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Creates the view from code and inflates its layout right away.
     */
    public static BestHandView build(Context context, AttributeSet attrs) {
        BestHandView_ instance = new BestHandView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}
