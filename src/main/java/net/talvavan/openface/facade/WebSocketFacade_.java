/*
 * Subclass that fills WebSocketFacade's annotated fields from an Android Context and runs
 * onMessageInUiThread through a Handler. getInstance_ builds a new instance on each call, and
 * init_ looks up the application, the connectivity service and each bean. rebind swaps the context
 * and repeats that lookup. afterSetContentView_ passes the same hook on to the bean collaborators,
 * but only for an Activity context.
 */
package net.talvavan.openface.facade;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.Tracker_;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidDialog_;
import net.talvavan.openface.websocket.WebSocketMessageReceiver_;

public final class WebSocketFacade_ extends WebSocketFacade {
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so posted
	 * messages run on that thread.
	 */
	private Handler handler_ = new Handler();
	private Context context_;

	private WebSocketFacade_(Context context) {
		context_ = context;
		init_();
	}

	public void afterSetContentView_() {
		if (context_ instanceof Activity) {
			((DroidDialog_) dialog).afterSetContentView_();
			((UserFacade_) userFacade).afterSetContentView_();
			((WebSocketMessageReceiver_) webSocketMsgReceiver)
					.afterSetContentView_();
			((Tracker_) tracker).afterSetContentView_();
			((PersistenceFacade_) persistence).afterSetContentView_();
		}
	}

	public View findViewById(int id) {
		// Casts the context to Activity, so a non-Activity context throws ClassCastException here.
		return ((Activity) context_).findViewById(id);
	}

	private void init_() {
		if (context_ instanceof Activity) {
			// For a non-Activity context, app is left unset.
			app = (DonkeyPokerApp) ((Activity) context_).getApplication();
		}
		conManager = (ConnectivityManager) context_
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		dialog = DroidDialog_.getInstance_(context_);
		userFacade = UserFacade_.getInstance_(context_);
		webSocketMsgReceiver = WebSocketMessageReceiver_
				.getInstance_(context_);
		tracker = Tracker_.getInstance_(context_);
		persistence = PersistenceFacade_.getInstance_(context_);
	}

	public static WebSocketFacade_ getInstance_(Context context) {
		return new WebSocketFacade_(context);
	}

	public void rebind(Context context) {
		// The client field is not touched by init_, so the socket survives a rebind while every
		// injected field is looked up again.
		context_ = context;
		init_();
	}

	@Override
	public void onMessageInUiThread(final String message,
			final GameActivity activity) {
		// Returns at once. A RuntimeException thrown by the receiver is logged and not rethrown
		// into the handler's loop.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					WebSocketFacade_.super.onMessageInUiThread(message,
							activity);
				} catch (RuntimeException e) {
					Log.e("WebSocketFacade_",
							"A runtime exception was thrown while executing code in a runnable",
							e);
				}
			}
		});
	}
}
