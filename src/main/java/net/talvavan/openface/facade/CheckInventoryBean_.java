/*
 * Supplies CheckInventoryBean with its dependencies and runs checkInventory through
 * BackgroundExecutor. init_ fills settings, ctx and userFacade from the stored context. rebind
 * swaps the context and rebuilds all three, so references taken earlier keep pointing at the old
 * objects.
 */
package net.talvavan.openface.facade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import net.talvavan.openface.billing.IabHelper;
import net.talvavan.openface.billing.QueryInventoryListener;
import net.talvavan.openface.pref.SharedPrefSettings_;

public final class CheckInventoryBean_
    extends CheckInventoryBean
{

    private Context context_;

    private CheckInventoryBean_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Forwards to the UserFacade only when the context is an Activity; the cast needs userFacade
     * to be the instance built in init_.
     */
    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UserFacade_) userFacade).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        return ((Activity) context_).findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {

            Activity activity = ((Activity) context_);

        }
        settings = new SharedPrefSettings_(context_);
        ctx = context_;
        // Each bean gets its own UserFacade instance, built from the same context.
        userFacade = UserFacade_.getInstance_(context_);
    }

    public static CheckInventoryBean_ getInstance_(Context context) {
        return new CheckInventoryBean_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void checkInventory(final QueryInventoryListener.QueryCallback callback, final IabHelper helper) {
        // Returns at once; the superclass method runs later on the executor's thread, and any
        // RuntimeException escaping it is logged.
        BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    CheckInventoryBean_.super.checkInventory(callback, helper);
                } catch (final RuntimeException e) {
                    Log.e("CheckInventoryBean_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
