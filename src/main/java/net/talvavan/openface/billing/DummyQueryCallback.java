package net.talvavan.openface.billing;

import net.talvavan.openface.droid.DroidLogger;

/**
 * For callers that need no answer: missing billing support is only logged.
 */
public class DummyQueryCallback implements QueryInventoryListener.QueryCallback {

    @Override
    public void onBillingNotSupported() {
        DroidLogger.logDebug("Billing not supported.");
    }
}
