/*
 * Manages the current player's server account: looking users up, creating them, updating the
 * profile and VIP level, and checking nicknames. Lookups go through doGetUser into
 * DroidHttp.doGetObject on the app's Volley queue, with results delivered to a
 * DroidHttp.ResponseListener; profile and VIP changes post an UpdateProfile through
 * DroidHttp.doPostObj. getUser ties these together: with no stored user id, or when the server
 * returns no user, it calls create, which stores the new id before handing the user on. The stored
 * user id, device id and VIP level are read and written through DonkeyPokerApp using ctx.
 */
package net.talvavan.openface.facade;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.lormetec.lib.dto.UpdateProfile;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.enums.VipLevel;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.SrvUri;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.pref.SharedPrefSettings_;

import org.codehaus.jackson.type.TypeReference;

@EBean
public class UserFacade {

	/**
	 * Supplies the shared RequestQueue for every lookup here.
	 */
	@App
	DonkeyPokerApp app;

	@RootContext
	Context ctx;

	public class NickAlreadyTaken extends Exception {
		private static final long serialVersionUID = 1L;
	}

	@Bean
	Tracker tracker;


	/**
	 * Holds the played-a-game and seen-profile flags that hasToUpdateProfile reads.
	 */
	@Pref
	SharedPrefSettings_ settings;

	/**
	 * Each hasToUpdateProfile call invokes exactly one of these two methods.
	 */
	public interface HasToUpdate {
		void hasToUpdateProfile();

		void profileIsUpToDate();
	}

	public void loadUserIdByFbookId( String fbookId,
	                                 Response.Listener<String> listener,
	                                 Response.ErrorListener errorListener ) {
		RequestQueue reqQueue = app.getReqQueue();
		// The Facebook id is looked up as a device id with an fbook_ prefix; for id 42 the path
		// segment is fbook_42.
		String deviceId = "fbook_" + fbookId;

		String urlParams = DroidHttp.createUrlPathParams(deviceId);
		StringRequest jsonReq = new StringRequest(
				SrvUri.UserUri.loadUserIdByDeviceId() + urlParams,
				listener,
				errorListener
		);
		reqQueue.add(jsonReq);
	}

	public void getOpponent( String opponentId, boolean rejoin, DroidHttp.ResponseListener<User> listener ) {
		// Path segments are opponentId, then rejoin.
		doGetUser(SrvUri.UserUri.findById(), listener, opponentId, rejoin);
	}

	public void getUser( final DroidHttp.ResponseListener<User> successListener ) {
		if (DonkeyPokerApp.getUserId(ctx) == null) {
			create(successListener);
		} else {
			findByIdUser(new DroidHttp.ResponseListener<User>() {
				@Override
				public void onSuccess( User result ) {
					// A null result is treated as no account, so the listener receives a freshly
					// created user instead.
					if (result == null) {
						create(successListener);
					} else {
						// The VIP level is cached before the callback so later getVipLevelOnline
						// reads see the server's value.
						DonkeyPokerApp.setVipLevelOnline(result.vipLevel, ctx);
						successListener.onSuccess(result);
					}
				}

				@Override
				public void onError() {
					successListener.onError();
				}
			});
		}
	}

	public void hasToUpdateProfile( HasToUpdate hasToUpdate ) {
		// The prompt appears only when both flags say so: played=true and seen=false calls
		// hasToUpdateProfile, and any other pair calls profileIsUpToDate.
		if (settings.hasPlayedAGame().get() && !settings.hasSeenUserProfile().get()) {
			hasToUpdate.hasToUpdateProfile();
		} else {
			hasToUpdate.profileIsUpToDate();
		}
	}

	public void updateProfile( String nick,
	                           int avatarResId,
	                           int flagResId,
	                           int cards,
	                           boolean animations, boolean sounds, boolean subito, boolean clockOnTime, boolean autobuyIn )
			throws DroidLogger.DroidError {
		String userId = DonkeyPokerApp.getUserId(ctx);
		String deviceId = DonkeyPokerApp.getDeviceId(ctx);

		DroidHttp.doPostObj(
				new UpdateProfile(userId, deviceId, nick,
						avatarResId, flagResId, cards,
						animations, sounds,
						subito, clockOnTime, autobuyIn
				),
				SrvUri.UserUri.update()
		);
	}

	/**
	 * The nick is sent as a path parameter, which DroidHttp.createUrlPathParams URL-encodes.
	 */
	public void findByNick( String nick, DroidHttp.ResponseListener<User> response ) {
		doGetUser(SrvUri.UserUri.findByNick(), response, nick);
	}

	public void checkNickAlreadyTaken( String nick, DroidHttp.ResponseListener<User> response ) {
		// A blank nick counts as free: "  " trims to empty, so onSuccess(null) is called without
		// sending any request.
		if (nick == null || nick.trim().length() == 0) {
			response.onSuccess(null);
			return;
		}

		DroidHttp.doGetObject(new TypeReference<User>() {
		}, SrvUri.UserUri.findByNick(), response, app.getReqQueue(), nick);
	}

	/**
	 * The params become path segments in the order they are given.
	 */
	private void doGetUser( String path, DroidHttp.ResponseListener<User> listener, Object... params ) {
		DroidHttp.doGetObject(new TypeReference<User>() {
		}, path, listener, app.getReqQueue(), params);
	}

	public void create( final DroidHttp.ResponseListener<User> listener ) {
		final String deviceId = DonkeyPokerApp.getDeviceId(ctx);
		DroidLogger.logDebug("create:" + deviceId);

		this.doGetUser(SrvUri.UserUri.create(), new DroidHttp.ResponseListener<User>() {
			@Override
			public void onSuccess( User result ) {
				// Assumes a non-null result, unlike getUser's handler; saving the id first makes a
				// later getUser go the findByIdUser route.
				DonkeyPokerApp.setUserId(ctx, result.id);
				DonkeyPokerApp.setParseId(result, tracker);
				listener.onSuccess(result);
			}

			@Override
			public void onError() {
				listener.onError();
			}
		}, deviceId);
	}


	public void findByIdUser( DroidHttp.ResponseListener<User> listener ) {
		String userId = DonkeyPokerApp.getUserId(ctx);
		String deviceId = DonkeyPokerApp.getDeviceId(ctx);

		// Path order is user id, then device id.
		doGetUser(SrvUri.UserUri.findByIdUser(), listener, userId, deviceId);
	}


	public static interface UpdateCallback {
		public void onSuccess();

		public void onError( Exception... errors );
	}

	@Background
	public void updateVipLevel( final VipLevel vipLevel, UpdateCallback callback ) {
		DroidLogger.logDebug("updateVipLevel: " + vipLevel);
		String userId = DonkeyPokerApp.getUserId(ctx);
		String deviceId = DonkeyPokerApp.getDeviceId(ctx);

		try {
			DroidHttp.doPostObj(
					new UpdateProfile(userId, deviceId, vipLevel.getId()),
					SrvUri.UserUri.update()
			);
			if (callback != null)
				callback.onSuccess();
		} catch (DroidLogger.DroidError e) {
			if (callback != null)
				callback.onError(e);
		}
	}

	public void updateVipLevelWithErrorFallback( final VipLevel vipLevel, final Context context ) {
		// The local VIP level is set first, so it changes even if both server attempts fail; a
		// failed update is retried once, and a second failure is only logged.
		DonkeyPokerApp.setVipLevelOnline(vipLevel.getId(), context);
		updateVipLevel(vipLevel, new UpdateCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError( Exception... errors ) {
				DroidLogger.logErrorNoException("UPDATE VIPLEVEL FAILED:" + DonkeyPokerApp.getUserId(ctx));
				updateVipLevel(vipLevel, new UpdateCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError( Exception... errors ) {
						DroidLogger.logErrorNoException("UPDATE VIPLEVEL FAILED SECOND:" + DonkeyPokerApp.getUserId(ctx));
					}
				});
			}
		});
	}
}
