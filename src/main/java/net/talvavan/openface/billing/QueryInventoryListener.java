package net.talvavan.openface.billing;

import android.content.Context;

import com.lormetec.lib.billing.PurchasableItem;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.UserFacade;

/**
 * Turns the owned club SKUs of an inventory query into the user's VIP level: any Golden club
 * SKU makes him Gold, else any Silver club SKU makes him Silver. With neither, the VIP level
 * stays as it is.
 */
public class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener {

    public interface QueryCallback {
        void onBillingNotSupported();
    }

    private final QueryCallback callback;
    private final UserFacade userFacade;
    private final Context ctx;

    public QueryInventoryListener(QueryCallback callback, UserFacade userFacade, Context ctx) {
        this.callback = callback;
        this.userFacade = userFacade;
        this.ctx = ctx;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        DroidLogger.logDebug("Query inventory finished.");
        if (!result.isSuccess()) {
            DroidLogger.logErrorNoException("Failed to query inventory: " + result);
            callback.onBillingNotSupported();
            return;
        }

        VipLevel owned = null;
        for (PurchasableItem item : PurchasableItem.values()) {
            if (inventory.hasPurchase(item.getId())) {
                if (item.name().startsWith("GOLDEN")) {
                    owned = VipLevel.Gold;
                } else if (owned == null) {
                    owned = VipLevel.Silver;
                }
            }
        }
        if (owned != null) {
            DroidLogger.logDebug("Owned club: " + owned);
            userFacade.updateVipLevelWithErrorFallback(owned, ctx);
        }
    }
}
