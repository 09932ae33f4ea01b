/*
 * Plays a whole training hand against the bot in GameActivity_ for a user created on the test
 * server. It then checks that the hand's score and foul flag appear in that user's training stats
 * in slot 5. Each polling round finds one card the screen offers that is not yet on the board and
 * drops it on the row ROW_OF gives for the creator's current card count. It presses confirm
 * whenever confirm is shown and enabled. Rounds repeat until the server counts exactly one game.
 */
package net.talvavan.openface.gamemode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.GameFacade;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import net.talvavan.openface.DonkeyPokerApp;
import net.talvavan.openface.R;
import net.talvavan.openface.ServerTestBase;
import net.talvavan.openface.activity.GameActivity;
import net.talvavan.openface.activity.GameActivity_;
import net.talvavan.openface.dragdrop.ImageCell;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A training hand against the bot (viewMode 0) while online, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BotModeOnlineTest extends ServerTestBase {

	/** The row each of the user's cards goes to: bottom first, then middle, then top. */
	private static final int[] ROW_OF = { 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 0, 0, 0 };
	/**
	 * The five preview cell ids, searched in this order by dealt.
	 */
	private static final int[] PREVIEW = { R.id.card0, R.id.card1, R.id.card2, R.id.card3, R.id.card4 };

	@Test
	public void aFinishedTrainingHandReachesTheUsersStatisticsOnTheServer() throws Exception {
		InputStream in = new URL(server.url() + "/rest/json/user/create/this-device").openStream();
		final String userId = new ObjectMapper().readValue(in, User.class).id;
		in.close();
		// Stored before the activity starts, so the hand is played and reported as this user.
		DonkeyPokerApp.setUserId(RuntimeEnvironment.getApplication(), userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity_.class)
				.putExtra("gameActivity.viewMode", GameMode.GameModeEnum.BotMode.getIndex());
		final GameActivity a = Robolectric.buildActivity(GameActivity_.class, intent).setup().get();

		// Each 50 ms poll advances play by at most one drop and one confirm press, then checks the
		// server.
		waitFor(Duration.ofMillis(50), new Callable<Boolean>() {
			public Boolean call() {
				Integer card = dealt(a);
				if (card != null) {
					// Indexed by cards already placed: counts 0–4 go to row 2, 5–9 to row 1, 10–12
					// to row 0. For example, the sixth card (count 5) lands in row 1.
					a.onDropCard(card, ROW_OF[a.getGame().getTotalCardCount(GameFacade.Player.Creator)],
							GameFacade.Player.Creator);
				}
				View confirm = a.findViewById(R.id.onConfirmButton);
				if (confirm.isShown() && confirm.isEnabled()) {
					confirm.performClick();
				}
				return server.extendedStats(userId, Cfg.ExtendedStats.TRAINING)[5].games == 1L;
			}
		});

		assertEquals(GameMode.GameModeState.Finished, a.getGameMode().getState());
		Statistics training = server.extendedStats(userId, Cfg.ExtendedStats.TRAINING)[5];
		// The training slot's leaderboard value must equal the hand's total score. Its foul count
		// must be 1 only for a fouled hand.
		assertEquals((long) a.getGame().creator.hand.totalScore, (long) training.leaderboard);
		assertEquals(a.getGame().creator.hand.isFoul ? 1L : 0L, (long) training.foul);
	}

	/** A card the screen offers the user (the five of the preview, then the next card) not placed yet. */
	private static Integer dealt(GameActivity a) {
		Game g = a.getGame();
		// Each row's card data is wrapped in ";", so contains(";" + tag + ";") matches whole card
		// ids only. Tag 1 does not match inside "12".
		String board = ";" + g.creator.hand.top.handData + ";" + g.creator.hand.middle.handData + ";"
				+ g.creator.hand.back.handData + ";";
		View preview = a.findViewById(R.id.cardPreviewCreator);
		for (int id : PREVIEW) {
			ImageCell cell = (ImageCell) preview.findViewById(id);
			// Preview cells count only while the preview is shown and the cell holds a card not
			// already on the board.
			if (preview.isShown() && !cell.isEmpty() && !board.contains(";" + cell.getTag() + ";")) {
				return (Integer) cell.getTag();
			}
		}
		ImageCell next = (ImageCell) a.findViewById(R.id.nextCard);
		// The next card is taken only when it is unlocked, belongs to the creator and is not on
		// the board yet.
		if (next.isShown() && !next.isEmpty() && !next.isLocked() && next.getPlayer() == GameFacade.Player.Creator
				&& !board.contains(";" + next.getTag() + ";")) {
			return (Integer) next.getTag();
		}
		// Nothing to place this round, so the caller only tries the confirm button.
		return null;
	}
}
