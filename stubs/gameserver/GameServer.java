/*
 * A stand-in for the game's server, which can't be had here. It is a plain in-memory server that
 * the tests (and local runs) start in-process: GameServer.start(0), then point the app at url()
 * through the system property "openface.server".
 *
 * One NanoWSD port serves both sides of the game's server:
 * - REST under Cfg.ServiceUri (user, statistics, replay), answering with the app's DTOs in JSON
 *   (Jackson 1.9, nulls left out) or a bare number; "not found" is an empty 200;
 * - the game websocket (see Match): pairing, dealing from one deck, relaying placements, scoring
 *   with the game's own rules, and recording each finished hand as a Replay.
 * Users, their statistics (six time slots as User.stats: daily, weekly, monthly, quarterly,
 * yearly, all), the training/fantasy statistics, fantasyland tickets and replays live in memory.
 */
package gameserver;

import com.lormetec.lib.Cfg;
import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Hand;
import com.lormetec.lib.dto.Player;
import com.lormetec.lib.dto.Replay;
import com.lormetec.lib.dto.RowStats;
import com.lormetec.lib.dto.Statistics;
import com.lormetec.lib.dto.UpdateProfile;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.CalcTotalScoreAndRoyalties;
import com.lormetec.lib.game.CardStack;
import com.lormetec.lib.game.enums.LeaderBoard;
import com.lormetec.lib.game.enums.Replays;
import com.lormetec.lib.game.enums.VipLevel;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocket;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

public class GameServer {

	static final ObjectMapper JSON = new ObjectMapper();
	static {
		// the app reads a JSON null as the text "null", so nulls are never sent
		JSON.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}

	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final String TEXT_TYPE = "text/plain; charset=utf-8";
	/** Position reported for a user who is not on the board (the app shows it as ">1000"). */
	private static final int NOT_RANKED = 1000;

	private static final String USER = Cfg.ServiceUri.userService;
	private static final String STATS = Cfg.ServiceUri.statisticsService;
	private static final String REPLAY = Cfg.ServiceUri.replayService;

	/** How long a client waits for an opponent before it plays alone (single mode). */
	public volatile long singleModeWaitMillis = 8000;

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	/** userId -> Cfg.ExtendedStats key -> six time slots */
	private final Map<String, Map<String, Statistics[]>> extendedStats = new HashMap<String, Map<String, Statistics[]>>();
	/** The period each set of six slots was last counted in, to start a new day/week/... afresh. */
	private final Map<Statistics[], long[]> periods = new IdentityHashMap<Statistics[], long[]>();
	private final Map<String, Integer[]> fantasyTickets = new HashMap<String, Integer[]>();
	private final List<Replay> replays = new ArrayList<Replay>();

	/** The seat each open websocket holds, and the creators still waiting for an opponent. */
	private final Map<Client, Match.Seat> seats = new HashMap<Client, Match.Seat>();
	private final List<Match.Seat> waiting = new ArrayList<Match.Seat>();
	private final List<Integer> stackedDeck = new ArrayList<Integer>();
	private long gameCounter;

	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "gameserver-timer");
			t.setDaemon(true);
			return t;
		}
	});

	/** REST and the websocket on one port. */
	private final NanoWSD http;

	private GameServer(int port) {
		http = new NanoWSD("127.0.0.1", port) {
			@Override
			protected Response serveHttp(IHTTPSession session) {
				return GameServer.this.serveHttp(session);
			}

			@Override
			protected WebSocket openWebSocket(IHTTPSession handshake) {
				return new Client(handshake);
			}

			@Override
			protected boolean useGzipWhenAccepted(Response r) {
				return false;
			}
		};
	}

	/** Starts a server on the port (0 = a free one). */
	public static GameServer start(int port) {
		GameServer server = new GameServer(port);
		try {
			// no read timeout: a websocket may stay quiet while the other player thinks
			server.http.start(0, true);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getListeningPort();
	}

	public void stop() {
		timer.shutdownNow();
		http.stop();
	}

	// ---- store, for tests --------------------------------------------------------------------

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	public synchronized User user(String id) {
		return users.get(id);
	}

	public synchronized Statistics[] extendedStats(String userId, String key) {
		return extended(userId, key);
	}

	public synchronized List<Replay> replays() {
		return new ArrayList<Replay>(replays);
	}

	/** The 13 cards of the last fantasyland ticket granted to the user, or null. */
	public synchronized Integer[] fantasyTicket(String userId) {
		return fantasyTickets.get(userId);
	}

	/**
	 * The next hand that starts deals these cards first, in dealing order: the five of the player
	 * who acts first (the one who joined; alone: the only player), the other's five, then the
	 * single cards in turn. Further cards come from a shuffled deck.
	 */
	public synchronized void stackNextDeck(Integer... cards) {
		stackedDeck.clear();
		stackedDeck.addAll(Arrays.asList(cards));
	}

	// ---- REST ----------------------------------------------------------------------------

	private Response serveHttp(IHTTPSession session) {
		try {
			String body = Method.POST.equals(session.getMethod()) ? body(session) : null;
			synchronized (this) {
				return route(session.getUri(), body);
			}
		} catch (Exception e) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, TEXT_TYPE, String.valueOf(e));
		}
	}

	private Response route(String uri, String body) throws IOException {
		String[] p;
		if ((p = params(uri, USER + Cfg.UserUri.create)) != null) {
			return json(createUser(arg(p, 0)));
		}
		if ((p = params(uri, USER + Cfg.UserUri.findByIdUser)) != null) {
			return json(users.get(arg(p, 0)));
		}
		if ((p = params(uri, USER + Cfg.UserUri.findById)) != null) {
			return json(opponentView(users.get(arg(p, 0))));
		}
		if ((p = params(uri, USER + Cfg.UserUri.findByNick)) != null) {
			return json(opponentView(findByNick(arg(p, 0))));
		}
		if (params(uri, USER + Cfg.UserUri.update) != null && body != null) {
			return update(JSON.readValue(body, UpdateProfile.class));
		}
		if (params(uri, STATS + Cfg.OpenFaceChineseUri.persistTrainingGame) != null && body != null) {
			return persistTrainingGame(JSON.readValue(body, Game.class));
		}
		if ((p = params(uri, STATS + Cfg.StatisticsUri.findExtendedStats)) != null) {
			return json(extended(arg(p, 0), arg(p, 1)));
		}
		if ((p = params(uri, STATS + Cfg.StatisticsUri.findCurrentLeaderboard)) != null) {
			// -1 / board / offset / count
			List<User> rows = new ArrayList<User>();
			for (User user : page(board(number(arg(p, 1))), number(arg(p, 2)), number(arg(p, 3)))) {
				// a leaderboard row carries only what the list shows
				rows.add(copy(user, User.class).eraseDataNotNeededForLeaderboard());
			}
			return json(rows);
		}
		if (params(uri, STATS + Cfg.StatisticsUri.getAverageFromTopTenUsers) != null) {
			return json(averageOfTopTen());
		}
		if ((p = params(uri, STATS + Cfg.StatisticsUri.findLeaderboardPosition)) != null) {
			// vip level / board / user: the board decides who is ranked
			int rank = rank(number(arg(p, 1)), arg(p, 2));
			return text(String.valueOf(rank == 0 ? NOT_RANKED : Math.min(rank, NOT_RANKED)));
		}
		if ((p = params(uri, STATS + Cfg.StatisticsUri.getRelativeLeaderboardPosition)) != null) {
			// board / user: rank divided by the number of ranked users, 1.0 when not ranked
			int board = number(arg(p, 0));
			int rank = rank(board, arg(p, 1));
			return text(String.valueOf(rank == 0 ? 1.0 : (double) rank / board(board).size()));
		}
		if ((p = params(uri, REPLAY + Cfg.ReplayUri.findAllByUserId)) != null) {
			return json(page(findReplays(arg(p, 0), number(arg(p, 1))), number(arg(p, 2)), number(arg(p, 3))));
		}
		return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, TEXT_TYPE, "");
	}

	/** The path parameters after prefix, or null when uri is not under prefix. */
	private static String[] params(String uri, String prefix) {
		if (uri.equals(prefix)) {
			return new String[0];
		}
		return uri.startsWith(prefix + "/") ? uri.substring(prefix.length() + 1).split("/", -1) : null;
	}

	private static String arg(String[] p, int i) {
		return i < p.length ? p[i] : null;
	}

	private static int number(String s) {
		return Integer.parseInt(s);
	}

	private static String body(IHTTPSession session) throws IOException {
		String length = session.getHeaders().get("content-length");
		byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
		new DataInputStream(session.getInputStream()).readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	/** A null value is an empty 200, which the app reads as "not found". */
	private static Response json(Object value) throws IOException {
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON_TYPE, value == null ? "" : JSON.writeValueAsString(value));
	}

	private static Response text(String value) {
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, TEXT_TYPE, value);
	}

	/** A post that answers nothing, as a REST method without a result does. */
	private static Response noContent() {
		return NanoHTTPD.newFixedLengthResponse(Response.Status.NO_CONTENT, TEXT_TYPE, "");
	}

	private User createUser(String deviceId) {
		User user = new User(UUID.randomUUID().toString(), "player" + (users.size() + 1), deviceId);
		roll(user);
		users.put(user.id, user);
		return user;
	}

	private User findByNick(String nick) {
		for (User user : users.values()) {
			if (nick.equals(user.nick)) {
				return user;
			}
		}
		return null;
	}

	/** Another player's profile: a copy without the device id, e-mail and login counters. */
	private static User opponentView(User user) {
		return user == null ? null : copy(user, User.class).eraseSensitiveData();
	}

	/** Takes over only the fields sent non-null. */
	private Response update(UpdateProfile profile) {
		User user = users.get(profile.userId);
		if (user == null) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, TEXT_TYPE, "");
		}
		if (profile.nick != null) user.nick = profile.nick;
		if (profile.vipLevel != null) user.vipLevel = profile.vipLevel;
		if (profile.fantasyIndex != null) user.fantasyIndex = profile.fantasyIndex;
		if (profile.flagIndex != null) user.setFlagIndex(profile.flagIndex);
		if (profile.avatar != null) user.avatar = profile.avatar;
		if (profile.emoticons != null) user.emoticons = profile.emoticons;
		if (profile.vibration != null) user.vibrate = profile.vibration;
		if (profile.sounds != null) user.sounds = profile.sounds;
		if (profile.notifications != null) user.notifications = profile.notifications;
		if (profile.confirm != null) user.confirm = profile.confirm;
		return noContent();
	}

	/** Scores the posted hands again and counts the creator's hand in its training statistics. */
	private Response persistTrainingGame(Game posted) {
		User user = users.get(posted.creator.id);
		if (user == null) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, TEXT_TYPE, "");
		}
		Game game = new Game();
		game.creator.id = user.id;
		takeCards(posted.creator, game.creator);
		if (posted.player == null) {
			game.player = null;
		} else {
			takeCards(posted.player, game.player);
		}
		new CalcTotalScoreAndRoyalties().doCalc(game);
		addHand(extended(user.id, Cfg.ExtendedStats.TRAINING), game.creator.hand, game);
		return noContent();
	}

	private static void takeCards(Player from, Player to) {
		to.hand.top.handData = from.hand.top.handData;
		to.hand.middle.handData = from.hand.middle.handData;
		to.hand.back.handData = from.hand.back.handData;
		to.hand.forceFoul = Boolean.TRUE.equals(from.hand.forceFoul);
	}

	// ---- statistics ------------------------------------------------------------------------

	private Statistics[] extended(String userId, String key) {
		Map<String, Statistics[]> byKey = extendedStats.get(userId);
		if (byKey == null) {
			byKey = new HashMap<String, Statistics[]>();
			extendedStats.put(userId, byKey);
		}
		Statistics[] slots = byKey.get(key);
		if (slots == null) {
			slots = new User().stats;
			byKey.put(key, slots);
		}
		roll(slots);
		return slots;
	}

	/** Starts the slots of a past day/week/month/quarter/year afresh; true when a new day began. */
	private boolean roll(Statistics[] slots) {
		long[] now = periodKeys(Calendar.getInstance());
		long[] was = periods.put(slots, now);
		boolean newDay = false;
		for (int i = 0; was != null && i < now.length; i++) {
			if (was[i] != now[i]) {
				slots[i] = new Statistics();
				newDay |= i == 0;
			}
		}
		return newDay;
	}

	private void roll(User user) {
		if (roll(user.stats) || user.lastReset == 0L) {
			Calendar day = Calendar.getInstance();
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			user.lastReset = day.getTimeInMillis();
		}
	}

	/** Keys of the current day, week, month, quarter and year (slot 5, all time, never passes). */
	private static long[] periodKeys(Calendar c) {
		long year = c.get(Calendar.YEAR);
		return new long[] { year * 1000 + c.get(Calendar.DAY_OF_YEAR),
				c.getWeekYear() * 100L + c.get(Calendar.WEEK_OF_YEAR), year * 100 + c.get(Calendar.MONTH),
				year * 10 + c.get(Calendar.MONTH) / 3, year };
	}

	/**
	 * Counts a scored hand in every slot. won/lost go by the hand's total; score and the row
	 * figures add up the rows' own statistics; proScore and the leaderboard add the total.
	 */
	static void addHand(Statistics[] slots, Hand hand, Game bestHand) {
		for (Statistics s : slots) {
			long total = hand.totalScore;
			s.games++;
			s.leaderboard += total;
			s.proScore += total;
			if (total > 0) {
				s.won++;
			} else if (total < 0) {
				s.lost++;
			}
			if (hand.isScoop) s.scoop++;
			if (hand.isFoul) s.foul++;
			if (hand.isFantasyQualified) s.fantasy++;
			for (int i = 0; i < s.rows.length; i++) {
				RowStats row = hand.stats.rows[i];
				s.score += row.score;
				s.royalty += row.royalty;
				sum(s.rows[i], row);
			}
			if (s.games == 1 || total > s.topScore) {
				s.topScore = total;
				s.bestHand = copy(bestHand, Game.class);
			}
		}
	}

	/** Counts a finished online hand for its user and puts the user's totals into the side. */
	void addOnlineHand(String userId, Player side, boolean fantasyHand, Game bestHand) {
		User user = users.get(userId);
		roll(user);
		addHand(user.stats, side.hand, bestHand);
		user.handsCounter++;
		if (fantasyHand) {
			addHand(extended(userId, Cfg.ExtendedStats.FANTASY), side.hand, bestHand);
		}
		side.games = user.stats[LeaderBoard.All.getId()].games;
		side.rankedHandCount = user.handsCounter;
	}

	/** The users who played on the board's slot, best leaderboard score first. */
	private List<User> board(int boardId) {
		boolean goldenClub = boardId == LeaderBoard.GoldenClub.getId();
		// the app shows the monthly slot on the GoldenClub board
		final int slot = goldenClub ? LeaderBoard.Monthly.getId() : boardId;
		List<User> board = new ArrayList<User>();
		for (User user : users.values()) {
			roll(user);
			if (user.stats[slot].games > 0 && (!goldenClub || user.vipLevel == VipLevel.Gold.getId())) {
				board.add(user);
			}
		}
		Collections.sort(board, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return b.stats[slot].leaderboard.compareTo(a.stats[slot].leaderboard);
			}
		});
		return board;
	}

	/** 1-based position on the board, 0 when not on it. */
	private int rank(int boardId, String userId) {
		List<User> board = board(boardId);
		for (int i = 0; i < board.size(); i++) {
			if (board.get(i).id.equals(userId)) {
				return i + 1;
			}
		}
		return 0;
	}

	/** Field by field average of the all-time statistics of the ten best users. */
	private Statistics averageOfTopTen() {
		List<User> board = board(LeaderBoard.All.getId());
		List<User> top = board.subList(0, Math.min(10, board.size()));
		Statistics average = new Statistics();
		for (User user : top) {
			sum(average, user.stats[LeaderBoard.All.getId()]);
			for (int i = 0; i < average.rows.length; i++) {
				sum(average.rows[i], user.stats[LeaderBoard.All.getId()].rows[i]);
			}
		}
		if (!top.isEmpty()) {
			divide(average, top.size());
			for (RowStats row : average.rows) {
				divide(row, top.size());
			}
		}
		return average;
	}

	/** Adds every Long field of from to target. */
	private static void sum(Object target, Object from) {
		try {
			for (Field f : target.getClass().getFields()) {
				if (f.getType() == Long.class) {
					f.set(target, (Long) f.get(target) + (Long) f.get(from));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void divide(Object target, int n) {
		try {
			for (Field f : target.getClass().getFields()) {
				if (f.getType() == Long.class) {
					f.set(target, (Long) f.get(target) / n);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** count items from offset. */
	private static <T> List<T> page(List<T> list, int offset, int count) {
		return offset >= list.size() ? new ArrayList<T>() : list.subList(offset, Math.min(list.size(), offset + count));
	}

	// ---- replays and fantasyland -----------------------------------------------------------------

	/** Tab 0: everybody's replays by score; 1: the user's by score; 2: the user's latest first. */
	private List<Replay> findReplays(String userId, final int tab) {
		List<Replay> found = new ArrayList<Replay>();
		for (Replay replay : replays) {
			if (tab == Replays.GlobalHighscore.getId() || replay.userId.equals(userId)) {
				found.add(replay);
			}
		}
		Collections.sort(found, new Comparator<Replay>() {
			@Override
			public int compare(Replay a, Replay b) {
				return tab == Replays.PrivateByDate.getId() ? b.createdGame.compareTo(a.createdGame) : b.total_score.compareTo(a.total_score);
			}
		});
		return found;
	}

	void addReplay(Replay replay) {
		replays.add(replay);
	}

	/** Deals the 13 cards of a fantasyland ticket for the user's next hand. */
	Integer[] grantFantasy(String userId) {
		CardStack stack = new CardStack();
		Integer[] cards = new Integer[13];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = stack.getRandomNextCard();
		}
		fantasyTickets.put(userId, cards);
		return cards;
	}

	List<Integer> takeStackedDeck() {
		List<Integer> cards = new ArrayList<Integer>(stackedDeck);
		stackedDeck.clear();
		return cards;
	}

	static <T> T copy(T value, Class<T> type) {
		try {
			return JSON.readValue(JSON.writeValueAsBytes(value), type);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- websocket ---------------------------------------------------------------------------

	/** One app connected over the websocket. */
	class Client extends WebSocket {

		Client(IHTTPSession handshake) {
			super(handshake);
		}

		@Override
		protected void onOpen() {
		}

		@Override
		protected void onMessage(WebSocketFrame frame) {
			received(this, frame.getTextPayload());
		}

		@Override
		protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
			synchronized (GameServer.this) {
				leave(seats.remove(this));
			}
		}

		@Override
		protected void onPong(WebSocketFrame pong) {
		}

		@Override
		protected void onException(IOException exception) {
		}
	}

	private void received(Client client, String text) {
		JsonNode message;
		try {
			message = JSON.readTree(text);
		} catch (IOException e) {
			return;
		}
		String m = message.path("m").asText();
		synchronized (this) {
			if ("i".equals(m)) {
				init(client, message);
				return;
			}
			Match.Seat seat = seats.get(client);
			if (seat == null || !seat.match.started || seat.match.finished) {
				return;
			}
			if ("p".equals(m)) {
				seat.match.place(seat, message.get("p"));
			} else if ("cf".equals(m)) {
				seat.commit = true;
			} else if ("ce".equals(m)) {
				seat.match.emoticon(seat, message.path("ec").asInt());
			}
		}
	}

	/**
	 * A client asks for a game ("i"; with "o" for a chosen opponent, with "f" for its fantasyland
	 * hand): it joins a waiting client that fits, or waits as the creator of a new game.
	 */
	private void init(Client client, JsonNode message) {
		String userId = message.path("u").asText();
		if (!users.containsKey(userId)) {
			return;
		}
		leave(seats.remove(client));
		Integer[][] fantasy = message.has("f") ? JSON.convertValue(message.get("f"), Integer[][].class) : null;
		String opponent = message.has("o") ? message.get("o").asText() : null;
		final Match.Seat seat = new Match.Seat(client, userId, opponent, fantasy);
		seats.put(client, seat);
		for (Match.Seat other : waiting) {
			if (!other.userId.equals(userId) && (opponent == null || opponent.equals(other.userId))
					&& (other.opponent == null || other.opponent.equals(userId))) {
				waiting.remove(other);
				other.match.join(seat);
				return;
			}
		}
		new Match(this, String.valueOf(++gameCounter), seat);
		waiting.add(seat);
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (GameServer.this) {
					if (waiting.remove(seat)) {
						seat.match.playAlone();
					}
				}
			}
		}, singleModeWaitMillis, TimeUnit.MILLISECONDS);
	}

	private void leave(Match.Seat seat) {
		if (seat != null && !waiting.remove(seat) && seat.match.started && !seat.match.finished) {
			seat.match.leave(seat);
		}
	}

	void send(Client client, JsonNode message) {
		try {
			client.send(JSON.writeValueAsString(message));
		} catch (IOException e) {
			// the socket is closing; its onClose follows
		}
	}
}
