package net.talvavan.openface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormetec.lib.Cfg;
import com.lormetec.lib.billing.PurchasableItem;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.activity.GameActivity_;
import net.talvavan.openface.activity.StatisticsActivity_;
import net.talvavan.openface.activity.UserProfileActivity_;
import net.talvavan.openface.billing.DummyQueryCallback;
import net.talvavan.openface.billing.IabHelper;
import net.talvavan.openface.billing.IabResult;
import net.talvavan.openface.billing.Inventory;
import net.talvavan.openface.billing.Purchase;
import net.talvavan.openface.billing.QueryInventoryListener;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.UserFacade;
import net.talvavan.openface.facade.UserFacade_;
import net.talvavan.openface.gamemode.GameMode;

/**
 * Starts the app's screens and the club purchase.
 */
public class DonkeyIntents {

	public static final int BILLING_REQUEST_CODE = 10001;

	/**
	 * A game in the given mode; opponentId is null for any opponent. Before an open online game, a
	 * player who has played but not yet seen his profile is sent to it; saving it goes on into the
	 * game. A game against a chosen opponent starts straight away.
	 */
	public static void game(final GameMode.GameModeEnum gameMode, final String opponentId, final Context ctx) {
		if (gameMode != GameMode.GameModeEnum.MultiMode || opponentId != null) {
			startGame(gameMode, opponentId, ctx);
			return;
		}
		UserFacade_.getInstance_(ctx).hasToUpdateProfile(new UserFacade.HasToUpdate() {
			@Override
			public void hasToUpdateProfile() {
				UserProfileActivity_.intent(ctx).goToGame(true).start();
			}

			@Override
			public void profileIsUpToDate() {
				startGame(gameMode, opponentId, ctx);
			}
		});
	}

	private static void startGame(GameMode.GameModeEnum gameMode, String opponentId, Context ctx) {
		GameActivity_.intent(ctx).gameModeIndex(gameMode.getIndex()).opponentId(opponentId).start();
	}

	/**
	 * The start screen, closing every screen above it, so back does not lead into a finished game.
	 */
	public static void statistics(Context ctx) {
		StatisticsActivity_.intent(ctx).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
	}

	/**
	 * Buys the Golden club straight away.
	 */
	public static void billingNoCheck(final Activity activity) {
		final IabHelper helper = new IabHelper(activity, Cfg.base64EncodedPublicKey);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					purchase(activity, helper);
				} else {
					DroidLogger.logErrorNoException("Billing setup failed: " + result);
				}
			}
		});
	}

	/**
	 * Buys the Golden club unless the inventory already holds a club, which then sets the VIP
	 * level.
	 */
	public static void billingWithCheck(final Activity activity) {
		final IabHelper helper = new IabHelper(activity, Cfg.base64EncodedPublicKey);
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					DroidLogger.logErrorNoException("Billing setup failed: " + result);
					return;
				}
				helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
						if (!result.isSuccess()) {
							DroidLogger.logErrorNoException("Inventory query failed: " + result);
						} else if (ownsClub(inventory)) {
							new QueryInventoryListener(new DummyQueryCallback(), UserFacade_.getInstance_(activity),
									activity).onQueryInventoryFinished(result, inventory);
						} else {
							purchase(activity, helper);
						}
					}
				});
			}
		});
	}

	private static boolean ownsClub(Inventory inventory) {
		for (PurchasableItem item : PurchasableItem.values()) {
			if (inventory.hasPurchase(item.getId())) {
				return true;
			}
		}
		return false;
	}

	private static void purchase(final Activity activity, IabHelper helper) {
		helper.launchPurchaseFlow(activity, PurchasableItem.GOLDEN.getId(), BILLING_REQUEST_CODE,
				new IabHelper.OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						if (result.isSuccess()) {
							UserFacade_.getInstance_(activity).updateVipLevelWithErrorFallback(VipLevel.Gold, activity);
						} else {
							DroidLogger.logErrorNoException("Purchase failed: " + result);
						}
					}
				});
	}
}
