/*
 * Inflates the mirrored flip layout into this view, binds its card rows and opponent views by id,
 * and supplies the persistence facade the parent needs. The constructor sets up persistence;
 * onFinishInflate then inflates the layout, binds the views and tells the facade the content is in
 * place, which must follow, since the facade is cast and notified there. build runs both steps for
 * instances made in code. hasSeenProfileLongEnough defers the parent's version by ten seconds on
 * the handler.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import net.talvavan.openface.R;
import net.talvavan.openface.facade.PersistenceFacade_;

public final class FlipLayoutMirrored_
    extends FlipLayoutMirrored
{

    /**
     * Keeps inflation to a single pass when build has already called onFinishInflate and the
     * framework calls it again; a second inflate would add a duplicate set of children.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;
    /**
     * Created during construction, so it is bound to the Looper of the constructing thread, and
     * the delayed runnable runs there.
     */
    private Handler handler_ = new Handler();

    public FlipLayoutMirrored_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = super.getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Must be set before afterSetContentView_, which casts this field to PersistenceFacade_
        // and calls into it.
        persistence = PersistenceFacade_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        // These lookups only succeed after inflate has attached the layout's children to this
        // view.
        cardRows = ((LinearLayout) findViewById(R.id.cardRows));
        opponentDetailsView = ((WaitForOpponentView) findViewById(R.id.opponentDetailsView));
        opponentWaitAndDetails = ((LinearLayout) findViewById(R.id.opponentWaitAndDetails));
        cardRowMiddle = ((CardRowView) findViewById(R.id.cardRowMiddle));
        cardRowTop = ((CardRowView) findViewById(R.id.cardRowTop));
        cardRowBottom = ((CardRowView) findViewById(R.id.cardRowBottom));
        ((PersistenceFacade_)persistence).afterSetContentView_();
    }

    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.flip_layout_mirrored, this);
            afterSetContentView_();
        }
        // Runs on every call, including the repeated one that skips inflation.
        super.onFinishInflate();
    }

    /**
     * For views created in code: no XML inflation triggers onFinishInflate, so build calls it by
     * hand.
     */
    public static FlipLayoutMirrored build(Context context, AttributeSet attrs) {
        FlipLayoutMirrored_ instance = new FlipLayoutMirrored_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void hasSeenProfileLongEnough() {
        // 10000 ms is ten seconds; a RuntimeException from the parent is logged, not rethrown, so
        // it cannot escape into the handler's thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                try {
                    FlipLayoutMirrored_.super.hasSeenProfileLongEnough();
                } catch (final RuntimeException e) {
                    Log.e("FlipLayoutMirrored_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        , 10000);
    }

}
