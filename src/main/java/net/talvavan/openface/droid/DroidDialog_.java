/*
 * Singleton subclass of DroidDialog that posts its @UiThread methods to a Handler on the main
 * looper, so callers on any thread can show or hide dialogs. Each override posts a Runnable that
 * calls the superclass method and logs any RuntimeException instead of throwing it. getInstance_
 * creates the single instance lazily with the application context. Dialogs are still shown on the
 * Activity passed to each call.
 */
package net.talvavan.openface.droid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public final class DroidDialog_ extends DroidDialog {

    private Context context_;

    /**
     * Bound to the main looper, so dialog calls run on the main thread whichever thread first
     * builds the instance.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Private, so instances come only from getInstance_.
     */
    private DroidDialog_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    /**
     * getInstance_ passes the application context, so the Activity branch is not taken.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private static DroidDialog_ instance_;

    /**
     * The first caller's context decides the stored context; contexts passed later are ignored.
     */
    public static DroidDialog_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new DroidDialog_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * Posted, so a show call posted earlier runs first and this hide applies to it. Runnables run
     * in the order they were posted.
     */
    @Override
    public void hideInfo() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DroidDialog_.super.hideInfo();
                } catch (RuntimeException e) {
                    Log.e("DroidDialog_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * If ctx is not an Activity, the cast in showConfirmDialog fails inside the Runnable and is
     * logged here instead of reaching the caller.
     */
    @Override
    public void showConfirm(final Context ctx, final ConfirmCallback callback, final String msg) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DroidDialog_.super.showConfirm(ctx, callback, msg);
                } catch (RuntimeException e) {
                    Log.e("DroidDialog_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Posted like hideInfo, so it follows any showProgress posted before it.
     */
    @Override
    public void hideProgress() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DroidDialog_.super.hideProgress();
                } catch (RuntimeException e) {
                    Log.e("DroidDialog_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Posted; the dialog appears only when the main thread runs the Runnable.
     */
    @Override
    public void showInfoWithoutAutoClose(final int id, final CloseCallback callback, final Activity activity) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DroidDialog_.super.showInfoWithoutAutoClose(id, callback, activity);
                } catch (RuntimeException e) {
                    Log.e("DroidDialog_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The message resource is resolved inside the Runnable, on the main thread.
     */
    @Override
    public void showConfirm(final Context ctx, final ConfirmCallback callback, final int confirmMsgRes) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DroidDialog_.super.showConfirm(ctx, callback, confirmMsgRes);
                } catch (RuntimeException e) {
                    Log.e("DroidDialog_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * The int showInfo overload, showConnectionError and showGoldenFeatureDialog all call
     * showInfo(String), so they reach this override. It returns before the dialog exists, so
     * isShowingDialog called right after may still be false.
     */
    @Override
    public void showInfo(final String msg, final CloseCallback callback, final Activity activity) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DroidDialog_.super.showInfo(msg, callback, activity);
                } catch (RuntimeException e) {
                    Log.e("DroidDialog_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Posted; the previous progress dialog is dismissed on the main thread before the new one is
     * stored.
     */
    @Override
    public void showProgress(final int msg, final Activity ctx, final boolean cancelable) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DroidDialog_.super.showProgress(msg, ctx, cancelable);
                } catch (RuntimeException e) {
                    Log.e("DroidDialog_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
