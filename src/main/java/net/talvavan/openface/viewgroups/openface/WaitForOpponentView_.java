/*
 * Subclass of WaitForOpponentView that supplies its AvatarLoader, inflates wait_for_opponent into
 * itself once and binds the child views to the parent's fields. It overrides two methods to switch
 * threads. initFbookImage runs the parent's picture fetch on BackgroundExecutor, and
 * showUserPicInUiThread posts the parent's display step to a Handler, so a fetched bitmap travels
 * from the background back to the Handler's thread. Runtime exceptions in either task are logged
 * and dropped. build creates and finishes an instance for code that does not inflate it from XML.
 */
package net.talvavan.openface.viewgroups.openface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.lormetec.lib.dto.User;

import net.talvavan.openface.AvatarLoader_;

public final class WaitForOpponentView_ extends WaitForOpponentView {
    private Context context_;
    /**
     * Prevents a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean mAlreadyInflated_ = false;
    /**
     * Bound to the Looper of the thread that constructs the view; showUserPicInUiThread runs the
     * parent's code on that thread.
     */
    private Handler handler_ = new Handler();

    public WaitForOpponentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Sets avatarLoader in the constructor, before inflation. The loader's own
     * afterSetContentView_ is called only after the child views are bound.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
        }
        avatarLoader = AvatarLoader_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        opponentDetails = ((LinearLayout) (findViewById(net.talvavan.openface.R.id.opponentDetails)));
        fishLevel = ((ImageView) (findViewById(net.talvavan.openface.R.id.fishLevel)));
        flag = ((ImageView) (findViewById(net.talvavan.openface.R.id.flag)));
        placeYourCards = ((TextView) (findViewById(net.talvavan.openface.R.id.placeYourCards)));
        averageImage = ((ImageView) (findViewById(net.talvavan.openface.R.id.averageImage)));
        leaderboardRelativeDaily = ((ImageView) (findViewById(net.talvavan.openface.R.id.leaderboardRelativeDaily)));
        singleModeText = ((TextView) (findViewById(net.talvavan.openface.R.id.singleModeText)));
        averageContainer = ((FrameLayout) (findViewById(net.talvavan.openface.R.id.averageContainer)));
        progress = ((LinearLayout) (findViewById(net.talvavan.openface.R.id.progress)));
        avatar = ((ImageView) (findViewById(net.talvavan.openface.R.id.avatar)));
        averageText = ((TextView) (findViewById(net.talvavan.openface.R.id.averageText)));
        ((AvatarLoader_) avatarLoader).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), net.talvavan.openface.R.layout.wait_for_opponent, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * The framework calls onFinishInflate only after XML inflation, so build calls it itself to
     * inflate and bind before returning.
     */
    public static WaitForOpponentView build(Context context, AttributeSet attrs) {
        WaitForOpponentView_ instance = new WaitForOpponentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void showUserPicInUiThread(final Bitmap bitmap) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WaitForOpponentView_.super.showUserPicInUiThread(bitmap);
                } catch (RuntimeException e) {
                    Log.e("WaitForOpponentView_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void initFbookImage(final User user) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WaitForOpponentView_.super.initFbookImage(user);
                } catch (RuntimeException e) {
                    Log.e("WaitForOpponentView_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
