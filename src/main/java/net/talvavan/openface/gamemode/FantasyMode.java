/*
 * Online mode that draws the persisted fantasy cards onto the board and waits until the creator's
 * hand is complete. At that point it locks the boards, stops the time bank, shows a wait view and
 * opens the websocket in the background; the socket's connect path then sends the fantasy hand.
 * nextStateOpenFaceBoard adds fantasy-specific view changes on top of the base transitions. Scores
 * shown at the end come from the stored buddy record of the opponent.
 */
package net.talvavan.openface.gamemode;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.lormetec.lib.dto.Buddy;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.PersistenceFacade;
import net.talvavan.openface.facade.WebSocketFacade;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

@EBean
public class FantasyMode extends AbstractOpenFaceChineseMode {

	@RootContext
	GameActivity activity;
	@Bean
	WebSocketFacade websocket;
	@Bean
	PersistenceFacade persistence;

	@Override
	public void nextStateOpenFaceBoard(GameModeState newState,
			GameActivity activity) {
		super.nextStateOpenFaceBoard(newState, activity);
		this.state = newState;
		switch (newState) {
		case IsPlacingFirstFive:
			activity.makeTimerInvisSoTheyDontPopInLater();
			activity.unlockAllDrag();
			// The Player rows are filled from the persisted fantasy cards, not dealt one by one.
			activity.drawWebSocketHand(GameFacade.Player.Player, activity, persistence.getFantasyCards());
			activity.showFantasyMiddle();
			activity.getFlipPlayerMirrored().showOpponentHand();
			break;
		case IsPlacingSingleCard:
			activity.hideFantasyMiddle();
			activity.initFirstRandomEmoticon();
			activity.showFivePreviewAndNextCardContainer();
			break;
		case Finished:
			activity.hideFantasyMiddle();
			activity.hideBothTimer();
			activity.showRestartPlayer();
			break;
		default:
			break;
		}

	}

	@Background
	void sendFantasy() {
		// Runs off the UI thread. initWebSocket connects, and its onConnect path sends a fantasy
		// message whenever persisted fantasy cards are present.
		websocket.initWebSocket(activity);
	}

	@Override
	public void onPing(GameFacade.Player player, GameActivity activity, int card,
			int row, boolean doPing) {
		// Only a complete creator hand matters here; every other ping returns without doing
		// anything.
		if (this.activity.getGame().isFinishedHand(GameFacade.Player.Creator)) {

			activity.getFlipPlayerMirrored().lockAllFollowingCards();
			activity.getFlipCreator().lockAllNotEmpty();
			activity.stopTimebank();
			sendFantasy();
			activity.getFlipPlayerMirrored().showWaitView();
			nextStateOpenFaceBoard(GameModeState.IsPlacingSingleCard,
					this.activity);
			return;
		}

	}

	@Override
	public void onDestroy() {
		if (websocket != null) {
			websocket.onDestroy();
		}
	}

	@Override
	public void updateScore(SharedPrefOfflineStats_ stats,
			GameActivity activity, Game game) {
		DroidLogger.logDebug("MultiMode showScore");
		// A missing game or player, or a blank opponent id, returns without showing a score.
		if (game == null || game.player == null || game.player.getId() == null
				|| game.player.getId().trim().length() == 0) {
			DroidLogger.logDebug("MultiMode showScore INVALID GAME");
			return;
		}
		Buddy buddy = persistence.getBuddy(game.player.getId());
		// Opponents who are not stored buddies get no score line.
		if (buddy == null) {
			DroidLogger.logDebug("MultiMode showScore NOT A BUDDY");
			return;
		}

		long score = buddy.score;
		String title = activity.getString(R.string.bot_bottom_score);
		// Scores from -98 to 99 get the title prefix, e.g. 42 shows the title followed by the
		// converted 42, while -99 or 150 show only the converted number.
		if ((score >= 0L && score <= 99)
				|| (score < 0 && score > -99)) {
			activity.getResultLayout().showScore(buddy.name,
					title + DonkeyPokerApp.convertToSexyLong(score));
		} else {
			activity.getResultLayout().showScore(buddy.name,
					DonkeyPokerApp.convertToSexyLong(score));
		}

	}

	@Override
	@Background
	public void sendEmoticonIdInBack() {
		// Reads the stored emoticon id and sends it over the websocket on a background thread.
		int emoticon = settings.emoticonId().get();
		websocket.sendEmoticon(activity, emoticon);
	}

}
