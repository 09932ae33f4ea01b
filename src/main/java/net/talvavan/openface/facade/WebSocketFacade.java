/*
 * Builds the game's JSON messages by hand and sends them over one websocket client, created
 * lazily, and turns socket events into UI actions on a GameActivity. initWebSocket must run first:
 * it creates the client once, installs a listener and connects. When the socket connects, the
 * listener calls connectToGame, which sends either a fantasy message or an init message, depending
 * on whether persisted fantasy cards exist. Every outgoing message starts with the prefix from
 * appendUserIdAndDeviceId, which carries a message type, the user id and the device id. Incoming
 * text goes to the message receiver through onMessageInUiThread, and onDestroy tears down the
 * dialog, the client and the receiver.
 */
package net.talvavan.openface.facade;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.lormetec.lib.dto.Hand;
import com.lormetec.lib.dto.User;

import java.net.URI;

import net.talvavan.openface.DonkeyIntents;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.SrvUri;
import net.talvavan.openface.Tracker;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.websocket.WebSocketClient;
import net.talvavan.openface.websocket.WebSocketMessageReceiver;

@EBean
public class WebSocketFacade {

	/**
	 * Stays null until initWebSocket runs, so connect and every send need initWebSocket to have
	 * been called first. initWebSocket is reached from a background method in FantasyMode, and
	 * volatile makes the assignment visible to the threads that send later.
	 */
	private volatile WebSocketClient client;

	@Bean
	DroidDialog dialog;

	@App
	DonkeyPokerApp app;
	@SystemService
	ConnectivityManager conManager;
	@Bean
	UserFacade userFacade;
	@Bean
	WebSocketMessageReceiver webSocketMsgReceiver;

	@Bean
	Tracker tracker;

	@Bean
	PersistenceFacade persistence;

	/**
	 * Set to true on the first initWebSocket call, and nothing in this class sets it back;
	 * isInit() reports it.
	 */
	private boolean isInit;

	/**
	 * The annotation makes the subclass post this call to a Handler, so the receiver runs on the
	 * UI thread even though the listener callbacks arrive from the socket.
	 */
	@UiThread
	void onMessageInUiThread(String message, GameActivity activity) {
		webSocketMsgReceiver.delegateMsg(message);
	}

	/**
	 * Builds the client only when none exists, so a later call keeps the first listener and the
	 * activity it captured, and then connects in either case.
	 */
	public void initWebSocket(final GameActivity activity) {
		isInit = true;
		if (client == null) {
			URI uri = URI.create(SrvUri.websocketUrl());

			client = new WebSocketClient(uri, new WebSocketClient.WebSocketListener() {

				@Override
				public void onMessage(byte[] data) {
					// Only the String overload below passes messages on; binary frames are just
					// logged.
					DroidLogger.logDebug("*******onMessage byte");
				}

				@Override
				public void onMessage(String message) {
					DroidLogger.logDebug("*******onMessage");
					// A message counts as the server answering, so the activity's delay checker is
					// stopped before dispatch.
					activity.stopDelayChecker();
					onMessageInUiThread(message, activity);
				}

				@Override
				public void onError(Exception error) {
					DroidLogger.logDebug("*******onError" + error.getMessage());
					DroidLogger.logErrorNoException(error);
					// Any socket error shows a connection-error dialog, and closing that dialog
					// finishes the activity.
					dialog.showConnectionError(activity,
							new DroidDialog.CloseCallback() {

								@Override
								public void onClose() {
									activity.finish();
								}
							});

				}

				@Override
				public void onDisconnect(int code, String reason) {
					activity.stopDelayChecker();
					// Both choices finish the activity first; dismissing then opens statistics,
					// and confirming opens billing through billingWithCheck.
					dialog.showConfirm(activity,
							new DroidDialog.ConfirmCallback() {

								@Override
								public void dismiss() {
									activity.finish();
									DonkeyIntents.statistics(activity);
								}

								@Override
								public void confirm() {
									activity.finish();
									DonkeyIntents
											.billingWithCheck(activity);

								}
							}, R.string.dialog_disconnect);
				}

				@Override
				public void onConnect() {
					DroidLogger.logDebug("*******onConnect");
					// The opening message goes out from here, after the socket reports a
					// connection, not from initWebSocket itself.
					connectToGame(activity);
				}

			}, null);
		}

		connect(activity);
	}

	public void connectToGame(GameActivity activity) {
		// A null from getFantasyCards means a normal init message; any other value sends the
		// current hand as a fantasy message.
		if (persistence.getFantasyCards() == null) {
			sendInit(activity);
		} else {
			sendFantasy(activity);
		}

	}

	public void connect(GameActivity activity) {
		// Uses the client field directly, so initWebSocket must already have created it.
		client.connect(app, activity, dialog, tracker);
	}

	public void sendFantasy(GameActivity activity) {
		// Uses message type "i", the same as doInit, but carries the hand as "f" in place of "ver"
		// and "o", e.g. { "m": "i", "u": "..", "d": "..", "v": 1, "f":[[..3..],[..5..],[..5..]] }.
		tracker.trackEvent("send fantasy" + DonkeyPokerApp.getUserId(activity));
		StringBuilder sb = appendUserIdAndDeviceId(activity, "i");
		sb.append(", \"v\": ").append(
				DonkeyPokerApp.getVipLevelOnline(activity));
		sb.append(", \"f\":");
		sb.append(new Gson().toJson(getFantasyHand(activity), Integer[][].class))
				.append(" }");
		String msg = sb.toString();
		DroidLogger.logDebug("send fantasy:" + msg);
		client.send(msg, app, activity, dialog, tracker);
	}

	// top, middle and back rows hold 3, 5 and 5 cards
	private Integer[][] getFantasyHand(GameActivity activity) {
		String[] metaData = getHandData(activity);
		int cardsPerRow[] = { 3, 5, 5 };
		Integer[][] array = new Integer[3][];
		for (int i = 0; i < cardsPerRow.length; i++) {
			array[i] = new Integer[cardsPerRow[i]];
			for (int k = 0; k < cardsPerRow[i]; k++) {
				// Each row string is split on ';' and its first 3 or 5 pieces are parsed, e.g. top
				// "12;40;7" gives {12, 40, 7}. Extra pieces are ignored, fewer pieces throw
				// ArrayIndexOutOfBoundsException, and a non-numeric piece throws
				// NumberFormatException.
				array[i][k] = Integer.valueOf(metaData[i].split(";")[k]);
			}
		}
		return array;
	}

	private String[] getHandData(GameActivity activity) {
		StringBuilder handData = new StringBuilder();
		Hand creatorHand = activity.getGame().creator.hand;
		handData.append(creatorHand.top.handData).append(":")
				.append(creatorHand.middle.handData).append(":")
				.append(creatorHand.back.handData);
		// Order matters: getFantasyHand reads index 0, 1 and 2 as the top, middle and back rows.
		return new String[] { creatorHand.top.handData,
				creatorHand.middle.handData, creatorHand.back.handData };
	}

	/**
	 * Leaves the JSON object open so callers can append fields and the closing brace, e.g. type
	 * "ce" gives { "m": "ce", "u": "<user>", "d": "<device>". Values are concatenated with no JSON
	 * escaping, and a null id appears as the text null inside the quotes.
	 */
	private StringBuilder appendUserIdAndDeviceId(GameActivity activity,
			String messageType) {
		String deviceId = DonkeyPokerApp.getDeviceId(activity);
		String userId = DonkeyPokerApp.getUserId(activity);
		StringBuilder sb = new StringBuilder("{ \"m\": \"" + messageType + "\", \"u\": \"");
		sb.append(userId);
		sb.append("\", \"d\": \"");
		sb.append(deviceId).append("\"");
		return sb;
	}

	public void sendEmoticon(GameActivity activity, int id) {
		StringBuilder sb = appendUserIdAndDeviceId(activity, "ce");
		// For example, emoticon id 7 produces ..., "ec": 7 }.
		sb.append(", \"ec\": ").append(id).append(" }");
		String msg = sb.toString();
		DroidLogger.logDebug("sendEmoticon:" + msg);
		client.send(msg, app, activity, dialog, tracker);
	}

	public void sendInit(final GameActivity activity) {

		// With no stored user id, the user is fetched first and the init is sent only on success;
		// a failure shows a connection error and finishes the activity. doInit reads the user id
		// again when it runs.
		if (DonkeyPokerApp.getUserId(activity) == null) {
			userFacade.getUser(new DroidHttp.ResponseListener<User>() {

				@Override
				public void onSuccess(User user) {
					doInit(activity);
				}

				@Override
				public void onError() {
					dialog.showConnectionError(activity);
					activity.finish();
				}
			});
		} else {
			doInit(activity);
		}
	}

	private void doInit(final GameActivity activity) {
		StringBuilder sb = appendUserIdAndDeviceId(activity, "i");
		// If the package lookup fails, versionCode stays 0, and that 0 is still sent as "ver".
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DroidLogger.logErrorNoException(e);
		}
		sb.append(", \"").append("ver").append("\": ").append(versionCode)
				.append(", \"v\": ")
				.append(DonkeyPokerApp.getVipLevelOnline(activity));
		StringBuilder opponentSb = new StringBuilder();
		// The "o" field is present only when the activity has an opponent id, e.g. { "m": "i",
		// "u": "..", "d": "..", "ver": 12, "v": 1, "o": "abc" }.
		if (activity.getOpponentId() != null) {
			opponentSb.append(", \"o\": \"").append(activity.getOpponentId())
					.append("\"");
		}
		sb.append(opponentSb.toString());
		sb.append(" }");
		String msg = sb.toString();
		DroidLogger.logDebug("sendInit:" + msg);
		client.send(msg, app, activity, dialog, tracker);
	}

	public void sendSingleCard(int card, int row, GameActivity activity) {
		// Builds the "card, row" text first, then wraps it in a type "p" message, so the array
		// always holds the card followed by the row.
		sendPlacedCards(createSingleCardMessage(card, row), activity);
	}

	public void sendConfirmFirstFive(GameActivity activity) {

		// Holds only the common prefix, with type "cf" and no extra fields.
		StringBuilder sb = appendUserIdAndDeviceId(activity, "cf");
		sb.append(" }");
		String msg = sb.toString();
		DroidLogger.logDebug("sendConfirmFirstFive:" + msg);

		client.send(msg, app, activity, dialog, tracker);
	}

	private void sendPlacedCards(String message, GameActivity activity) {
		client.send(wrapPlaceCardsMessage(message, activity), app, activity, dialog, tracker);
	}

	private String createSingleCardMessage(int card, int row) {
		// For example, card 2 and row 4 become "2, 4", sent as "p": [2, 4].
		return card + ", " + row;
	}

	private String wrapPlaceCardsMessage(String placeCardsMessage,
			GameActivity activity) {
		StringBuilder sb = appendUserIdAndDeviceId(activity, "p");
		// The placement text goes between the brackets unchanged, and the object closes with "]}".
		sb.append(", \"p\": [").append(placeCardsMessage).append("]}");

		String msg = sb.toString();
		DroidLogger.logDebug("createPlaceCardsMessage:" + msg);
		return msg;
	}

	public static class InvalidFantasyHand extends Exception {

		private static final long serialVersionUID = 1L;

	}

	/**
	 * Each collaborator is null-checked before use. The client is disconnected but the field is
	 * kept, so a later initWebSocket reuses this client and connects it again.
	 */
	public void onDestroy() {

		if (dialog != null) {
			dialog.onDestroy();
		}

		if (client != null) {
			client.disconnect();
		}

		if (webSocketMsgReceiver != null) {
			webSocketMsgReceiver.onDestroy();
		}

	}

	public boolean isInit() {
		return isInit;
	}

}
