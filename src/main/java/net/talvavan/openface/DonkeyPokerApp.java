package net.talvavan.openface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.lormetec.lib.dto.User;
import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.VipLevel;
import com.parse.ParseInstallation;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.talvavan.openface.droid.DroidLogger;
import net.talvavan.openface.gamemode.GameMode;

/**
 * The application: the one Volley queue, the ids and VIP level kept in preferences, the card
 * faces and the shared number formatting.
 */
public class DonkeyPokerApp extends Application {

	public interface HandValueChangeListener {
		void onDropCard(int card, int row, GameFacade.Player player);
	}

	private static final String PREFS = "donkeyPokerApp";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_DEVICE_ID = "deviceId";
	private static final String KEY_VIP_LEVEL = "vipLevel";
	private static final String KEY_FIRST_LOAD = "firstTimeActivityLoad_";
	private static final String KEY_FULL_SCREEN = "fullScreen";

	private static final String FONT_SANCHEZ_BOLD = "sanchez_bold.otf";
	private static final String FONT_SANCHEZ = "sanchez_regular.otf";
	private static final String FONT_M1 = "m1_regular.ttf";

	/** Where profile pictures are fetched. */
	private static final String FBOOK_GRAPH_URL = "https://graph.facebook.com";

	private static final int REQUEST_TIMEOUT_MS = 10000;
	private static final int REQUEST_RETRIES = 1;

	private static final int CARD_WIDTH = 120;
	private static final int CARD_HEIGHT = 168;
	/** Card face colour per deck style "0".."6". */
	private static final int[] DECK_COLORS = { 0xFFFFFFFF, 0xFFFFF3B0, 0xFFCFE4FF, 0xFFD2F5C8,
			0xFFFFD6E0, 0xFFE2D6FF, 0xFFFFDDB8 };
	private static final String[] RANKS = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A" };
	/** Suit order of the card numbering: clubs, diamonds, hearts, spades. */
	private static final String[] SUITS = { "\u2663", "\u2666", "\u2665", "\u2660" };

	private static HandValueChangeListener handValueChangeListener;
	public static int showEveryTenHandsCounter = 0;

	private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	private RequestQueue reqQueue;
	private final Map<String, Bitmap> cardBitmaps = new HashMap<String, Bitmap>();

	public synchronized RequestQueue getReqQueue() {
		if (reqQueue == null) {
			reqQueue = Volley.newRequestQueue(this);
		}
		return reqQueue;
	}

	/**
	 * A new policy per request, since a policy counts the retries of its request.
	 */
	public static RetryPolicy getRetryPolicy() {
		return new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, REQUEST_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void setHandValueChangeListener(HandValueChangeListener listener) {
		handValueChangeListener = listener;
	}

	public static HandValueChangeListener getHandValueChangeListener() {
		return handValueChangeListener;
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Null until the server has created the user.
	 */
	public static String getUserId(Context ctx) {
		return prefs(ctx).getString(KEY_USER_ID, null);
	}

	public static void setUserId(Context ctx, String userId) {
		prefs(ctx).edit().putString(KEY_USER_ID, userId).commit();
	}

	/**
	 * The device's Android id, else a random id; stored on first use, so it stays the same.
	 */
	public static synchronized String getDeviceId(Context ctx) {
		String deviceId = prefs(ctx).getString(KEY_DEVICE_ID, null);
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
			}
			prefs(ctx).edit().putString(KEY_DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}

	/**
	 * Free until the server or a purchase says otherwise.
	 */
	public static VipLevel getVipLevelOnline(Context ctx) {
		return VipLevel.getByIndex(prefs(ctx).getInt(KEY_VIP_LEVEL, VipLevel.Free.getId()));
	}

	public static void setVipLevelOnline(int vipLevelId, Context ctx) {
		prefs(ctx).edit().putInt(KEY_VIP_LEVEL, vipLevelId).commit();
	}

	/**
	 * Ties the push installation to the user, so pushes can reach him.
	 */
	public static void setParseId(User user, Tracker tracker) {
		try {
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			installation.put("userId", user.id);
			installation.saveInBackground();
		} catch (Exception e) {
			tracker.trackEvent("PARSE ID FAILED " + user.id);
			DroidLogger.logErrorNoException(e);
		}
	}

	/**
	 * The profile's full-screen setting; until it is saved, small screens play without title and
	 * status bar.
	 */
	public static boolean isFullScreenMode(Context ctx) {
		int size = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return prefs(ctx).getBoolean(KEY_FULL_SCREEN, size == Configuration.SCREENLAYOUT_SIZE_SMALL);
	}

	public static void setFullScreenMode(Context ctx, boolean fullScreen) {
		prefs(ctx).edit().putBoolean(KEY_FULL_SCREEN, fullScreen).commit();
	}

	/**
	 * "+5" for 5, "0" for 0, "-3" for -3.
	 */
	public static String convertToSexyInt(int value) {
		return convertToSexyLong(value);
	}

	public static String convertToSexyLong(long value) {
		if (value > 0) {
			return "+" + value;
		}
		return "" + value;
	}

	/**
	 * The rank with its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st.
	 */
	public static String attachRankQualified(long rank) {
		long lastTwo = Math.abs(rank) % 100;
		long last = Math.abs(rank) % 10;
		String suffix;
		if (lastTwo >= 11 && lastTwo <= 13) {
			suffix = "th";
		} else if (last == 1) {
			suffix = "st";
		} else if (last == 2) {
			suffix = "nd";
		} else if (last == 3) {
			suffix = "rd";
		} else {
			suffix = "th";
		}
		return rank + suffix;
	}

	private static double average(double value, long games) {
		return games == 0 ? 0 : value / games;
	}

	/**
	 * Points per game with two decimals; 0 games give "0.00".
	 */
	public static String getAverage(double value, long games) {
		return String.format(Locale.US, "%.2f", average(value, games));
	}

	/**
	 * The share of the games, e.g. 3 of 12 gives "25.0%"; 0 games give "0.0%".
	 */
	public static String getPercentage(double value, long games) {
		return String.format(Locale.US, "%.1f%%", average(value, games) * 100);
	}

	/**
	 * Up for a positive average, down for a negative one, even for none.
	 */
	public static int getAverageDrawable(long score, long games) {
		double avg = average(score, games);
		if (avg > 0) {
			return R.drawable.average_up;
		} else if (avg < 0) {
			return R.drawable.average_down;
		}
		return R.drawable.average_even;
	}

	/**
	 * A taller chip stack the higher the relative leaderboard position, from 0.0 (last) to 1.0
	 * (first), in fifths.
	 */
	public static int getRelativeChipStackDrawable(Double relativePosition) {
		if (relativePosition < 0.2) {
			return R.drawable.chipstack_1;
		} else if (relativePosition < 0.4) {
			return R.drawable.chipstack_2;
		} else if (relativePosition < 0.6) {
			return R.drawable.chipstack_3;
		} else if (relativePosition < 0.8) {
			return R.drawable.chipstack_4;
		}
		return R.drawable.chipstack_5;
	}

	/**
	 * Blocks on the network: call it off the UI thread. Null when the picture can't be had.
	 */
	public static Bitmap getFbookPic(String fbookId) {
		try {
			InputStream in = new URL(FBOOK_GRAPH_URL + "/" + fbookId + "/picture?type=large").openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			DroidLogger.logErrorNoException(e);
			return null;
		}
	}

	private static synchronized Typeface getTypeface(Context ctx, String fontFile) {
		Typeface typeface = typefaces.get(fontFile);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + fontFile);
			typefaces.put(fontFile, typeface);
		}
		return typeface;
	}

	public static void setCorporateIdentFontSanchez(Activity activity, TextView textView, boolean bold) {
		textView.setTypeface(getTypeface(activity, bold ? FONT_SANCHEZ_BOLD : FONT_SANCHEZ));
	}

	public static void setCorporateIdentFontM1(Activity activity, TextView textView) {
		textView.setTypeface(getTypeface(activity, FONT_M1));
	}

	/**
	 * True only the first time it is asked for this tag.
	 */
	public static boolean isFirstTimeActivityLoad(Activity activity, String identifyTag) {
		SharedPreferences prefs = prefs(activity);
		String key = KEY_FIRST_LOAD + identifyTag;
		if (prefs.getBoolean(key, false)) {
			return false;
		}
		prefs.edit().putBoolean(key, true).commit();
		return true;
	}

	/**
	 * A card face in the deck's colour with rank and suit on it (cards 1..52: 4 * (rank - 1) +
	 * suit, 2 of clubs to ace of spades); a null card gives the deck's back.
	 */
	public Drawable getCardDrawable(Integer card, GameMode.GameModeEnum gameMode, String cardStyle, VipLevel level) {
		String key = cardStyle + "/" + card;
		Bitmap bitmap;
		synchronized (cardBitmaps) {
			bitmap = cardBitmaps.get(key);
			if (bitmap == null) {
				bitmap = drawCard(card, DECK_COLORS[Integer.parseInt(cardStyle)]);
				cardBitmaps.put(key, bitmap);
			}
		}
		// A drawable of its own per view; the bitmap is shared.
		return new BitmapDrawable(getResources(), bitmap);
	}

	private Bitmap drawCard(Integer card, int deckColor) {
		Bitmap bitmap = Bitmap.createBitmap(CARD_WIDTH, CARD_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(2, 2, CARD_WIDTH - 2, CARD_HEIGHT - 2);
		paint.setColor(deckColor);
		canvas.drawRoundRect(rect, 12, 12, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.DKGRAY);
		canvas.drawRoundRect(rect, 12, 12, paint);
		if (card == null) {
			rect.inset(14, 14);
			canvas.drawRoundRect(rect, 8, 8, paint);
			return bitmap;
		}
		int suit = (card - 1) % 4;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(suit == 1 || suit == 2 ? 0xFFC00000 : Color.BLACK);
		paint.setTypeface(getTypeface(this, FONT_M1));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(52);
		canvas.drawText(RANKS[(card - 1) / 4], CARD_WIDTH / 2f, CARD_HEIGHT / 2f - 6, paint);
		canvas.drawText(SUITS[suit], CARD_WIDTH / 2f, CARD_HEIGHT / 2f + 50, paint);
		return bitmap;
	}
}
