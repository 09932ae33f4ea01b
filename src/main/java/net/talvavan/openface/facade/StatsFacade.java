/*
 * Sends statistics and leaderboard requests to the server over the app's shared Volley queue. Each
 * queued method builds path segments with DroidHttp.createUrlPathParams, appends them to a SrvUri
 * path and adds a request whose callbacks are the caller's listeners. findExtended parses its JSON
 * array itself into a List<Statistics> before calling back. persistTrainingGame calls
 * DroidHttp.doPostObj directly instead of queueing and only logs on failure. The injected app and
 * ctx must be set before use, since every method except persistTrainingGame reads app or ctx.
 */
package net.talvavan.openface.facade;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.game.enums.LeaderBoard;

import java.util.List;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.SrvUri;
import net.talvavan.openface.droid.DroidHttp;
import net.talvavan.openface.droid.DroidJson;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.droid.MyToast;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;

@EBean
public class StatsFacade {

	/**
	 * Supplies the shared RequestQueue that every queued request here is added to.
	 */
	@App
	DonkeyPokerApp app;
	/**
	 * Shows the connection error message on both of findExtended's failure paths.
	 */
	@Bean
	MyToast toast;

	/**
	 * Used to read the stored user id, device id and VIP level that go into request paths.
	 */
	@RootContext
	Context ctx;

	/**
	 * The path is the stored user id followed by orderBy; the user id is not checked for null
	 * here.
	 */
	public void findExtended( String orderBy, final Response.Listener<List<Statistics>> successListener ) {
		RequestQueue reqQueue = app.getReqQueue();

		String urlParams = DroidHttp.createUrlPathParams(
				DonkeyPokerApp.getUserId(ctx),
				orderBy
		);

		JsonArrayRequest jsonReq = new JsonArrayRequest(
				SrvUri.StatisticsUri.findExtendedStats() + urlParams,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						List<Statistics> respObj;
						// A body that does not parse shows the connection toast too.
						try {
							// The anonymous TypeReference subclass keeps the List<Statistics>
							// element type at runtime so Jackson can build Statistics objects.
							respObj = DroidJson.readArray(
									new TypeReference<List<Statistics>>() {
									}, response.toString());
						} catch (RuntimeException e) {
							toast.connectionError();
							// Returning here means successListener gets no call at all on a parse
							// failure, so callers see only the toast.
							return;
						}

						successListener.onResponse(respObj);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse( VolleyError error ) {
						// Network and HTTP failures likewise only toast; the caller is not
						// informed.
						toast.connectionError();
					}
				}
		);
		// Uses the app-wide retry policy shared by most requests in this class.
		jsonReq.setRetryPolicy(DonkeyPokerApp.getRetryPolicy());
		reqQueue.add(jsonReq);
	}

	/**
	 * Any exception, runtime ones included, is caught and logged with the game's toString, so the
	 * caller cannot tell success from failure.
	 */
	public void persistTrainingGame( Game game ) {
		try {
			DroidHttp.doPostObj(game, SrvUri.StatisticsUri.persistTrainingGame());
		} catch (Exception ex) {
			DroidLogger.logErrorNoException("ERROR PERSIST TRAINING GAME:" + game);
		}

	}

	/**
	 * The path is the device id followed by fbookId; this StringRequest is sent as GET and, unlike
	 * the other queued requests here, keeps Volley's default retry policy.
	 */
	public void updateDeviceIdToFbookLinkedId( String fbookId,
	                                           final Response.Listener<String> response,
	                                           final Response.ErrorListener errorListener ) {
		RequestQueue reqQueue = app.getReqQueue();

		String urlParams = DroidHttp.createUrlPathParams(
				DonkeyPokerApp.getDeviceId(ctx),
				fbookId
		);
		StringRequest jsonReq = new StringRequest(
				SrvUri.UserUri.updateFbookAndDeviceId() + urlParams,
				response   , errorListener
		);
		reqQueue.add(jsonReq);
	}

	/**
	 * Path segments go in a fixed order: "-1", leaderBoardId, offset, then the constant 20. Reordering
	 * changes the URL.
	 */
	public void findCurrentLeaderboard( int offset, int leaderBoardId, final Response.Listener<JSONArray> response, Response.ErrorListener errorListener ) {
		RequestQueue reqQueue = app.getReqQueue();
		String urlParams = DroidHttp.createUrlPathParams(
				"-1",
				leaderBoardId,
				offset,
				Cfg.LIST_CHUNK_SIZE
		);
		// The raw JSONArray is passed straight to the caller, who must parse it.
		JsonArrayRequest jsonReq = new JsonArrayRequest(
				SrvUri.StatisticsUri.findCurrentLeaderboard() + urlParams,
				response,
				errorListener
		);
		jsonReq.setRetryPolicy(DonkeyPokerApp.getRetryPolicy());
		reqQueue.add(jsonReq);
	}

	public void getAverageFromTopTenUsers( DroidHttp.ResponseListener<Statistics> listener ) {
		// Hands the path and the app's queue to DroidHttp.doGetObject, with the TypeReference
		// carrying the Statistics target type.
		DroidHttp.doGetObject(new TypeReference<Statistics>() {
		}, SrvUri.StatisticsUri.getAverageFromTopTenUsers(), listener, app.getReqQueue());
	}

	public void findLeaderBoardPosition( LeaderBoard leaderBoard,
	                                     Response.Listener<String> response,
	                                     Response.ErrorListener errorListener ) {
		// Without a user id the request is dropped and neither listener is called.
		if (DonkeyPokerApp.getUserId(ctx) == null) {
			DroidLogger.logErrorNoException("USER ID IS NULL, create has not finished yet");
			return;
		}

		// Path order is VIP level, leaderboard id, then user id; getVipLevelOnline must return
		// non-null or toString throws.
		String urlParams = DroidHttp.createUrlPathParams(
				DonkeyPokerApp.getVipLevelOnline(ctx).toString(),
				leaderBoard.getId(),
				DonkeyPokerApp.getUserId(ctx)
		);

		addFindLeaderboardPositionRequestToQueue(urlParams, response, errorListener);

	}

	/**
	 * Shared by findLeaderBoardPosition once it has checked the user id and built the path.
	 */
	private void addFindLeaderboardPositionRequestToQueue( String urlParams,
	                                                       Response.Listener<String> response,
	                                                       Response.ErrorListener errorListener ) {
		RequestQueue reqQueue = app.getReqQueue();
		StringRequest jsonReq = new StringRequest(
				SrvUri.StatisticsUri.findLeaderBoardPosition() + urlParams,
				response,
				errorListener
		);
		jsonReq.setRetryPolicy(DonkeyPokerApp.getRetryPolicy());
		reqQueue.add(jsonReq);
	}

	public void getRelativeLeaderboardPosition( String userId,
	                                            int leaderBoardId,
	                                            Response.Listener<String> response,
	                                            Response.ErrorListener errorListener
	) {

		RequestQueue reqQueue = app.getReqQueue();
		// leaderBoardId comes before userId in the path.
		String urlParams = DroidHttp.createUrlPathParams(
				leaderBoardId,
				userId);

		// The userId comes from the caller and, unlike in findLeaderBoardPosition, is not checked
		// for null.
		StringRequest jsonReq = new StringRequest(
				SrvUri.StatisticsUri.getRelativeLeaderboardPosition() + urlParams,
				response,
				errorListener
		);
		jsonReq.setRetryPolicy(DonkeyPokerApp.getRetryPolicy());
		reqQueue.add(jsonReq);
	}


}
