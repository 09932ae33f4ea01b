/*
 * Checks FishLevel's point thresholds. A level starts exactly at its threshold, and very large
 * point counts stay at level 7. Only a count equal to a threshold is a hit, and from 800 on there
 * is no next level, so the labels and the description fall back to the last title and the maximum
 * text.
 */
package net.talvavan.openface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FishLevelTest {

	@Test
	public void levelsStartAtTheirThreshold() {
		assertEquals(0, FishLevel.currentFishLevel(9));
		assertEquals(1, FishLevel.currentFishLevel(10));
		// At 24 points the level began at 10 and the next threshold is 25, which is 15 above it.
		assertEquals(10, FishLevel.currentLvlPoints(24));
		assertEquals(15, FishLevel.pointsToNextLevel(24));
		assertEquals(7, FishLevel.currentFishLevel(100000));
	}

	@Test
	public void onlyReachingAThresholdIsAHit() {
		assertFalse(FishLevel.hasHit(0));
		assertTrue(FishLevel.hasHit(25));
		// 26 passes 25 without landing on it, so it is not a hit.
		assertFalse(FishLevel.hasHit(26));
		assertTrue(FishLevel.hasHit(800));
		assertFalse(FishLevel.isMax(799));
		assertTrue(FishLevel.isMax(800));
	}

	@Test
	public void topLevelHasNoNextLevel() {
		Context ctx = RuntimeEnvironment.getApplication();
		String[] titles = ctx.getResources().getStringArray(R.array.fish_level_title);
		// Past the top, both the next label and the current text give the last title.
		assertEquals(titles[titles.length - 1], FishLevel.nextLvlLabel(ctx, 900));
		assertEquals(titles[titles.length - 1], FishLevel.currentLvlText(titles, 900));
		assertEquals(ctx.getString(R.string.maximum_fishlevel_reached), FishLevel.nextLvlDescription(ctx, 900));
		// the progress divides by it
		assertEquals(1, FishLevel.pointsToNextLevel(800));
		// At 800 it is 1 rather than zero, and at 900 it is 100, the points above 800.
		assertEquals(100, FishLevel.pointsToNextLevel(900));
	}
}
