/*
 * Binds MyToast to a context and moves both showToast calls onto a Handler. Each call posts a
 * Runnable that runs the superclass method later and logs any RuntimeException instead of letting
 * it escape. getInstance_ and rebind both set ctx through init_.
 */
package net.talvavan.openface.droid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public final class MyToast_ extends MyToast {

    private Context context_;
    /**
     * new Handler() binds to the Looper of the thread that creates this object, so posted toasts
     * run on that thread; creating the object on the main thread is what puts them on the UI
     * thread.
     */
    private Handler handler_ = new Handler();

    private MyToast_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Works only with an Activity context; any other Context makes the cast throw
     * ClassCastException.
     */
    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        ctx = context_;
    }

    public static MyToast_ getInstance_(Context context) {
        return new MyToast_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void showToast(final String msg) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    MyToast_.super.showToast(msg);
                } catch (final RuntimeException e) {
                    Log.e("MyToast_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * An id is posted once here. The superclass then calls showToast(String), which dispatches
     * back to this class and posts a second time before the toast appears.
     */
    public void showToast(final int res) {
        handler_.post(new Runnable() {
            public void run() {
                try {
                    MyToast_.super.showToast(res);
                } catch (final RuntimeException e) {
                    Log.e("MyToast_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
