package net.talvavan.openface;

import android.content.Context;

/**
 * The fish level a player reaches by the number of games played: a level starts at its
 * threshold and lasts until the next one. The titles are R.array.fish_level_title, one per
 * threshold.
 */
public class FishLevel {

	/** The games at which each level starts. */
	static final int[] THRESHOLDS = { 0, 10, 25, 50, 100, 200, 400, 800 };

	private static final int[] DRAWABLES = { R.drawable.fish_level_0, R.drawable.fish_level_1,
			R.drawable.fish_level_2, R.drawable.fish_level_3, R.drawable.fish_level_4, R.drawable.fish_level_5,
			R.drawable.fish_level_6, R.drawable.fish_level_7 };

	private static final int MAX_LEVEL = THRESHOLDS.length - 1;

	/**
	 * 0-based.
	 */
	public static int currentFishLevel(int games) {
		int level = 0;
		while (level < MAX_LEVEL && games >= THRESHOLDS[level + 1]) {
			level++;
		}
		return level;
	}

	private static int nextFishLevel(int games) {
		return Math.min(currentFishLevel(games) + 1, MAX_LEVEL);
	}

	/**
	 * True when this game count has just reached a new level.
	 */
	public static boolean hasHit(int games) {
		int level = currentFishLevel(games);
		return level > 0 && games == THRESHOLDS[level];
	}

	public static boolean isMax(int games) {
		return currentFishLevel(games) == MAX_LEVEL;
	}

	/**
	 * The games at which the current level started.
	 */
	public static int currentLvlPoints(int games) {
		return THRESHOLDS[currentFishLevel(games)];
	}

	/**
	 * The width of the current level in games. The top level has no next one: there it is the
	 * games played beyond its start (at least 1, as the progress divides by it), so past its start
	 * its progress reads full.
	 */
	public static int pointsToNextLevel(int games) {
		int level = currentFishLevel(games);
		if (level == MAX_LEVEL) {
			return Math.max(games - THRESHOLDS[MAX_LEVEL], 1);
		}
		return THRESHOLDS[level + 1] - THRESHOLDS[level];
	}

	public static String currentLvlText(String[] titles, int games) {
		return titles[currentFishLevel(games)];
	}

	/**
	 * At the top level, its own title.
	 */
	public static String nextLvlText(String[] titles, int games) {
		return titles[nextFishLevel(games)];
	}

	public static String currentLvlLabel(Context ctx, int games) {
		return currentLvlText(titles(ctx), games);
	}

	public static String nextLvlLabel(Context ctx, int games) {
		return nextLvlText(titles(ctx), games);
	}

	public static String currentLvlDescription(Context ctx, int games) {
		int level = currentFishLevel(games);
		return ctx.getString(R.string.fish_level_current_description, currentLvlLabel(ctx, games), level + 1,
				MAX_LEVEL + 1, THRESHOLDS[level]);
	}

	public static String nextLvlDescription(Context ctx, int games) {
		if (isMax(games)) {
			return ctx.getString(R.string.maximum_fishlevel_reached);
		}
		int next = nextFishLevel(games);
		return ctx.getString(R.string.fish_level_next_description, nextLvlLabel(ctx, games), next + 1,
				THRESHOLDS[next], THRESHOLDS[next] - games);
	}

	public static int currentLvlDrawable(int games) {
		return DRAWABLES[currentFishLevel(games)];
	}

	private static String[] titles(Context ctx) {
		return ctx.getResources().getStringArray(R.array.fish_level_title);
	}
}
