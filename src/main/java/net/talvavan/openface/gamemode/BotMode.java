/*
 * Offline mode in which a local Bot plays the Player side against the user's Creator side, with
 * turns passed through the Bot callbacks and onPing. Entering IsPlacingFirstFive resets the bot
 * and wires it to the activity's game and facade. The side holding the button then moves first:
 * the bot when isPlayerButton is set, otherwise the creator. Each time the bot finishes placing,
 * onPing advances the shared GameFacade state and deals the creator's next card, and the game ends
 * through finishGame. Results are computed before the base class shows them, and finished games
 * are stored in the background only while the app is online.
 */
package net.talvavan.openface.gamemode;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.GameFacade;

import net.talvavan.openface.Bot;
import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.facade.StatsFacade;
import net.talvavan.openface.pref.SharedPrefOfflineStats_;

@EBean
public class BotMode extends AbstractOpenFaceChineseMode implements
		Bot.BotCallback {

	@Bean
	Bot bot;
	@App
	DonkeyPokerApp app;
	@Bean
	StatsFacade statsFacade;

	/**
	 * Used by the bot callbacks, which get no activity argument; methods that take an activity
	 * parameter mostly use that parameter instead.
	 */
	@RootContext
	GameActivity activity;

	@Override
	public void nextStateOpenFaceBoard(GameModeState newState,
			GameActivity activity) {
		DroidLogger.logDebug("BotMode nextStateOpenFaceBoard state" + newState);
		switch (newState) {
		case Finished:
			// Runs before the base class's Finished branch calls showResults, so the results are
			// already computed when they are shown.
			activity.calcGameResults();
			break;
		default:
			break;
		}
		super.nextStateOpenFaceBoard(newState, activity);
		// Runs after the base class has drawn both sides' rows and shown the preview container.
		switch (newState) {
		case IsPlacingFirstFive:
			Game game = activity.getGame();
			this.activity.getFlipPlayerMirrored().opponentHasCards(game);
			// Tags the creator with this device's user id before play starts.
			game.creator.id = DonkeyPokerApp.getUserId(activity);
			activity.lockPlayerDragUnlockCreatorDrag();
			initBot(activity);
			if (activity.getGame().isPlayerButton) {
				bot.startBot();
			} else {
				this.startCreatorGame();
			}

			break;
		default:
			break;
		}
	}

	private void startCreatorGame() {
		activity.initGamePvpAndBotMode(GameFacade.Player.Creator);
		activity.showCardPreview(GameFacade.Player.Creator);
	}

	private void initBot(GameActivity activity) {
		DroidLogger.logDebug("BotMode initBot ");
		// The reset comes before wiring, so each new hand starts the bot from its initial state
		// with the current game and facade.
		bot.backToInitState();
		bot.setCallback(this);
		bot.setGame(activity.getGame());
		bot.setGameFacade(activity.getGameFacade());

	}

	@Override
	public void onPing(GameFacade.Player player, GameActivity activity, int card,
			int row, boolean doPing) {
		DroidLogger.logDebug("BotMode ping player:" + player + " STATE:"
				+ activity.getGameFacade().getState());
		// Acts only when doPing is true and the pinged side is on its fifth card or a
		// single-card draw; bot callbacks always pass true.
		if ((activity.getGame().isFithCard(player) || activity.getGame()
				.isSingleCardDraw(player))
				&& doPing) {

			switch (player) {
			case Creator:
				bot.doNextCard();
				break;
			case Player:
				this.activity.drawAllRows(GameFacade.Player.Player);

				// Switches on the GameFacade phase after the bot's move. fiveCardThird moves to
				// single-card play. fiveCardSecond starts the creator's first five if the bot held
				// the button, otherwise it deals the creator's next card. singleCard deals the
				// next card, and lastCard ends the game.
				switch (activity.getGameFacade().getState()) {
				case fiveCardThird:
					// The facade state is set before the mode switches, so later reads see
					// singleCard.
					activity.getGameFacade().setState(GameFacade.GameState.singleCard);
					nextStateOpenFaceBoard(GameModeState.IsPlacingSingleCard, activity);
					activity.drawNextCard(
							activity.getGameFacade().getSingleCard(),
							GameFacade.Player.Creator);
					break;
				case fiveCardSecond:
					if (activity.getGame().isPlayerButton) {
						startCreatorGame();
					} else {
						activity.hideCardPreview(GameFacade.Player.Creator);
						activity.drawNextCard(
								activity.getGameFacade().getSingleCard(),
								GameFacade.Player.Creator);
					}
					break;
				case singleCard:
					// The guard runs the single-card view changes only once, not again for every
					// later card.
					if (getState() != GameModeState.IsPlacingSingleCard) {

						nextStateOpenFaceBoard(GameModeState.IsPlacingSingleCard, activity);
					}
					activity.drawNextCard(
							activity.getGameFacade().getSingleCard(),
							GameFacade.Player.Creator);
					break;
				case lastCard:
					activity.finishGame(activity.getGame());
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void updateScore(SharedPrefOfflineStats_ stats,
			GameActivity activity, Game game) {
		DroidLogger.logDebug("BotMode showScore");
		// Offline, nothing is stored; the stats argument plays no part here.
		if (app.isOnline()) {
			persistStats(game);
		}

	}

	@Background
	void persistStats(Game game) {
		// Every training game is stored under this same fixed id string.
		game.setGameId("fakeTrainingGameId");
		statsFacade.persistTrainingGame(game);
	}

	@Override
	public void onDestroy() {
		// Resets the bot so no bot play continues after the screen is gone.
		bot.backToInitState();
	}

	@Override
	public void botHasPutFiveCards() {
		// Card and row 0 and doPing true make the Player branch of onPing run.
		onPing(GameFacade.Player.Player, activity, 0, 0, true);
	}

	@Override
	public void botHasPutSingleCard() {
		onPing(GameFacade.Player.Player, activity, 0, 0, true);
	}

	@Override
	public void botHasPutLastCard() {
		// Ends the game directly rather than going through onPing.
		activity.finishGame(activity.getGame());
	}

	@Override
	public void sendEmoticonIdInBack() {
		// do nothing
		
	}

}
