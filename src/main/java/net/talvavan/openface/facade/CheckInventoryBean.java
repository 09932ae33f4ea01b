/*
 * Checks in-app billing purchases off the UI thread. checkInventory starts billing setup on the
 * given IabHelper, and when setup succeeds it starts an inventory query whose results go to a
 * QueryInventoryListener built from the caller's callback, userFacade and ctx. On setup failure
 * the error is logged and the callback is told that billing is not supported. Any exception thrown
 * while starting this work is logged and not passed on.
 */
package net.talvavan.openface.facade;

import android.content.Context;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

import net.talvavan.openface.billing.IabHelper;
import net.talvavan.openface.billing.IabResult;
import net.talvavan.openface.billing.Purchase;
import net.talvavan.openface.billing.QueryInventoryListener;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.pref.SharedPrefSettings_;

@EBean
public class CheckInventoryBean {

    @RootContext
    Context ctx;

    @Pref
    SharedPrefSettings_ settings;

    @Bean
    UserFacade userFacade;

    /**
     * The annotation moves the work to a background thread, so the caller returns before setup
     * starts; results reach the caller only through the callback.
     */
    @Background
    public void checkInventory(final QueryInventoryListener.QueryCallback callback, final IabHelper helper) {
        try {
            checkPlayServiceSubscriptions(callback, helper);
        } catch(Exception e) {
            DroidLogger.logErrorNoException(e);
        }
    }

    private void checkPlayServiceSubscriptions(final QueryInventoryListener.QueryCallback callback, final IabHelper helper) {
        DroidLogger.logDebug("Starting setup.");
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            public void onIabSetupFinished(IabResult result) {
                DroidLogger.logDebug("Setup finished.");
                // A failed setup ends here: onBillingNotSupported is the only signal, and no query
                // runs.
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    callback.onBillingNotSupported();
                } else {
                    DroidLogger.logDebug("Setup successful. Querying inventory.");
                    try {
                        helper.queryInventoryAsync(new QueryInventoryListener(callback, userFacade, ctx));
                    } catch (IllegalStateException e) {
                        DroidLogger.logErrorNoException("CAUGHT: Can't start async operation (refresh inventory) because another async operation(refresh inventory) is in progress.");
                    }
                }
            }
        });
    }

    /**
     * Logs the message as an error with no exception attached.
     */
    void complain(String message) {
        DroidLogger.logErrorNoException(message);
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        // Wanna push additional data for your transaction? Use the payload
        // here.
        return true;
    }

}
