/*
 * Part of the stand-in for the game's server (see GameServer): one online hand over the websocket.
 *
 * Seat 0 created the game ("h") and holds the button; seat 1 joined it ("a", the creator gets
 * "l"); a creator left alone plays in single mode ("i") against an opponent that never connected,
 * whose side is a forced foul. The player without the button acts first: it gets its five cards
 * ("d") while the other waits ("c"), then the other gets five, then single cards go in turn ("e"
 * to the player, "f" with the same card to the other) until both hold 13. A turn ends with a
 * commit ("cf" before the "p" that places the last dealt card); each placement is relayed to the
 * opponent ("k"). A fantasyland hand ("f" in the init) is placed whole at the start and shown to
 * the opponent ("o"). The hand is scored with CalcTotalScoreAndRoyalties, each player gets the
 * result ("b", the Game with its own side as creator, plus "fan" with a new fantasyland ticket
 * when its top row qualifies), and each player's view of the hand is stored as a Replay: the
 * commands it got, under the long names and keys that the app's replay player reads, and its own
 * placements as "placeCards".
 */
package gameserver;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Hand;
import com.lormetec.lib.dto.Player;
import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.dto.ReplayCommand;
import com.lormetec.lib.game.CalcHandValue;
import com.lormetec.lib.game.CalcTotalScoreAndRoyalties;
import com.lormetec.lib.game.CardStack;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.CardRow;
import com.lormetec.lib.game.enums.CardValueBonus;
import com.lormetec.lib.game.enums.HandValueBonus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.node.ObjectNode;

class Match {

	/** Time banks in seconds (the app counts down five seconds less). */
	static final int FIVE_CARDS_TIMER = 40;
	static final int SINGLE_CARD_TIMER = 20;

	/** The app's replay player reads the commands and keys under these long names. */
	private static final Map<String, String> LONG_COMMANDS = new HashMap<String, String>();
	private static final Map<String, String> LONG_KEYS = new HashMap<String, String>();
	static {
		String[] commands = { "h", "createdGame", "a", "joinedGame", "l", "opponentJoined", "i", "enteredSingleMode",
				"d", "drawFiveCards", "c", "waitFiveCards", "k", "showPlacedCard", "e", "drawSingleCard", "f",
				"waitSingleCard", "b", "drawResults", "o", "resetState", "n", "opponentKicked" };
		String[] keys = { "o", "opponent_id", "c", "card", "t", "timer", "d", "cards", "p", "placement", "x", "score",
				"y", "opponentHand", "z", "playerHand" };
		for (int i = 0; i < commands.length; i += 2) {
			LONG_COMMANDS.put(commands[i], commands[i + 1]);
		}
		for (int i = 0; i < keys.length; i += 2) {
			LONG_KEYS.put(keys[i], keys[i + 1]);
		}
	}
	static final String PLACE_CARDS = "placeCards";

	/** One player at the table. */
	static class Seat {
		final GameServer.Client client;
		final String userId;
		/** The opponent this player asked for ("o"), or null for anybody. */
		final String opponent;
		final Integer[][] fantasy;
		Match match;
		int index;
		final List<Integer> dealt = new ArrayList<Integer>();
		boolean commit;
		boolean gone;
		final List<ReplayCommand> log = new ArrayList<ReplayCommand>();

		Seat(GameServer.Client client, String userId, String opponent, Integer[][] fantasy) {
			this.client = client;
			this.userId = userId;
			this.opponent = opponent;
			this.fantasy = fantasy;
		}

		GameFacade.Player side() {
			return index == 0 ? GameFacade.Player.Creator : GameFacade.Player.Player;
		}

		Player player() {
			return index == 0 ? match.game.creator : match.game.player;
		}

		void log(String command, ObjectNode parameters) {
			ReplayCommand entry = new ReplayCommand();
			entry.replayCmd = GameServer.JSON.createArrayNode();
			entry.replayCmd.add(command);
			entry.replayCmd.add(parameters);
			log.add(entry);
		}
	}

	private final GameServer server;
	final String gameId;
	private final Seat[] seats = new Seat[2];
	final Game game = new Game();
	private CardStack deck;
	private List<Integer> stacked;
	private Seat actor;
	private long created;
	boolean started;
	boolean finished;

	Match(GameServer server, String gameId, Seat creator) {
		this.server = server;
		this.gameId = gameId;
		seat(creator, 0);
		send(creator, "h", "g", gameId);
	}

	private void seat(Seat seat, int index) {
		seats[index] = seat;
		seat.index = index;
		seat.match = this;
	}

	void join(Seat joiner) {
		seat(joiner, 1);
		send(joiner, "a", "g", gameId, "o", seats[0].userId);
		send(seats[0], "l", "o", joiner.userId);
		begin();
	}

	void playAlone() {
		send(seats[0], "i");
		begin();
	}

	private void begin() {
		started = true;
		created = System.currentTimeMillis();
		List<Integer> known = new ArrayList<Integer>();
		for (Seat seat : seats) {
			if (seat != null && seat.fantasy != null) {
				for (Integer[] row : seat.fantasy) {
					known.addAll(Arrays.asList(row));
				}
			}
		}
		deck = new CardStack(known);
		stacked = server.takeStackedDeck();
		for (Seat seat : seats) {
			if (seat != null && seat.fantasy != null) {
				for (int row = 0; row < seat.fantasy.length; row++) {
					for (Integer card : seat.fantasy[row]) {
						game.addCard(CardRow.getByIndex(seat.side(), row), card, false, false);
						seat.dealt.add(card);
						seat.log(PLACE_CARDS, parameters("p", new Integer[] { seat.index, card, row }));
					}
				}
				if (present(other(seat))) {
					send(other(seat), "o", "y", seat.fantasy);
				}
			}
		}
		next(null);
	}

	private int nextCard() {
		while (!stacked.isEmpty()) {
			Integer card = stacked.remove(0);
			if (!deck.getCardStackUsedCards().contains(card)) {
				deck.getCardStackUsedCards().add(card);
				return card;
			}
		}
		return deck.getRandomNextCard();
	}

	private Seat other(Seat seat) {
		return seats[1 - seat.index];
	}

	private static boolean present(Seat seat) {
		return seat != null && !seat.gone;
	}

	/** Deals to the next player who needs cards, the other one first; scores when none does. */
	private void next(Seat last) {
		Seat[] order = last == null ? new Seat[] { seats[1], seats[0] } : new Seat[] { other(last), last };
		for (Seat seat : order) {
			if (present(seat) && seat.dealt.size() < 13) {
				deal(seat);
				return;
			}
		}
		finish();
	}

	private void deal(Seat seat) {
		actor = seat;
		seat.commit = false;
		Seat other = other(seat);
		if (seat.dealt.isEmpty()) {
			List<Integer> five = new ArrayList<Integer>();
			for (int i = 0; i < 5; i++) {
				five.add(nextCard());
			}
			seat.dealt.addAll(five);
			send(seat, "d", "d", five, "t", FIVE_CARDS_TIMER);
			if (present(other)) {
				send(other, "c");
			}
		} else {
			int card = nextCard();
			seat.dealt.add(card);
			send(seat, "e", "c", card, "t", SINGLE_CARD_TIMER);
			if (present(other)) {
				send(other, "f", "c", card);
			}
		}
	}

	/** "p": [card, row]; the placement commits the turn when a "cf" came right before it. */
	void place(Seat seat, org.codehaus.jackson.JsonNode p) {
		boolean commit = seat.commit;
		seat.commit = false;
		int card = p.path(0).asInt();
		int row = p.path(1).asInt();
		CardRow cardRow = CardRow.getByIndex(seat.side(), row);
		String rowCards = game.getCorrectData(cardRow);
		if (rowCards == null || !Arrays.asList(rowCards.split(";")).contains(String.valueOf(card))) {
			game.addCard(cardRow, card, true, true);
			Integer[] placement = { seat.index, card, row };
			seat.log(PLACE_CARDS, parameters("p", placement));
			if (present(other(seat))) {
				send(other(seat), "k", "p", placement);
			}
		}
		if (commit && game.getTotalCardCount(seat.side()) == seat.dealt.size()) {
			actor = null;
			next(seat);
		}
	}

	void emoticon(Seat seat, int emoticon) {
		if (present(other(seat))) {
			send(other(seat), "ce", "ec", emoticon);
		}
	}

	/** A player's socket closed: its hand becomes a forced foul and the other plays on alone. */
	void leave(Seat seat) {
		seat.gone = true;
		seat.player().hand.forceFoul = true;
		if (!present(other(seat))) {
			finished = true;
			return;
		}
		send(other(seat), "n");
		if (actor == seat) {
			actor = null;
			next(seat);
		}
	}

	private void finish() {
		finished = true;
		if (seats[1] == null) {
			game.player.hand.forceFoul = true;
		}
		for (Seat seat : seats) {
			if (seat != null) {
				seat.player().id = seat.userId;
			}
		}
		new CalcTotalScoreAndRoyalties().doCalc(game);
		for (Seat seat : seats) {
			if (seat != null) {
				Hand hand = seat.player().hand;
				hand.isFantasyQualified = !hand.isFoul && qualifiesForFantasy(hand.top.calcHandValue);
				server.addOnlineHand(seat.userId, seat.player(), seat.fantasy != null, view(seat));
			}
		}
		for (Seat seat : seats) {
			if (present(seat)) {
				Hand hand = seat.player().hand;
				Integer[] ticket = hand.isFantasyQualified ? server.grantFantasy(seat.userId) : null;
				send(seat, "b", "x", view(seat), "fan", ticket);
				server.addReplay(new Replay(seat.log.toArray(new ReplayCommand[seat.log.size()]), null, null, null,
						created, (long) hand.totalScore, gameId, null, null, server.user(seat.userId).nick, seat.userId));
			}
		}
	}

	/** Queens or better on top, as CalcHandValue rates the row. */
	private static boolean qualifiesForFantasy(CalcHandValue top) {
		HandValueBonus value = top.getMainValueBonus();
		return value == HandValueBonus.trips || value == HandValueBonus.onePair
				&& top.getPairValueBonusOne().getOrder() >= CardValueBonus.QUEEN.getOrder();
	}

	/** The scored game as the seat's player sees it: its own side as creator. */
	private Game view(Seat seat) {
		Game view = GameServer.copy(game, Game.class);
		if (seat.index == 1) {
			view.switchCreator();
		}
		return view;
	}

	/** Long-key parameters of a replay entry, from short keys and values. */
	private static ObjectNode parameters(Object... keysAndValues) {
		ObjectNode parameters = GameServer.JSON.createObjectNode();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = LONG_KEYS.get(keysAndValues[i]);
			if (key != null && keysAndValues[i + 1] != null) {
				parameters.put(key, GameServer.JSON.valueToTree(keysAndValues[i + 1]));
			}
		}
		return parameters;
	}

	/** Sends {"w": command, short keys...} (null values left out) and logs it for the replay. */
	private void send(Seat seat, String command, Object... keysAndValues) {
		ObjectNode message = GameServer.JSON.createObjectNode();
		message.put("w", command);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				message.put((String) keysAndValues[i], GameServer.JSON.valueToTree(keysAndValues[i + 1]));
			}
		}
		if (LONG_COMMANDS.containsKey(command)) {
			seat.log(LONG_COMMANDS.get(command), parameters(keysAndValues));
		}
		server.send(seat.client, message);
	}
}
