/*
 * Pins the formatting helpers of DonkeyPokerApp: signed scores with a plus on positive values,
 * English ordinal suffixes including the teens, two-decimal averages and one-decimal percentages
 * that give zero for zero games, and the drawables picked by the sign of the average and by
 * relative chip stack position.
 */
package net.talvavan.openface;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonkeyPokerAppTest {

	@Test
	public void signedScores() {
		assertEquals("+5", DonkeyPokerApp.convertToSexyInt(5));
		assertEquals("0", DonkeyPokerApp.convertToSexyInt(0));
		assertEquals("-3", DonkeyPokerApp.convertToSexyLong(-3L));
	}

	@Test
	public void rankSuffixes() {
		assertEquals("1st", DonkeyPokerApp.attachRankQualified(1));
		assertEquals("2nd", DonkeyPokerApp.attachRankQualified(2));
		assertEquals("3rd", DonkeyPokerApp.attachRankQualified(3));
		assertEquals("4th", DonkeyPokerApp.attachRankQualified(4));
		// 11 and 13 take th although they end in 1 and 3; 22 takes nd and 112 takes th, so the
		// last two digits decide.
		assertEquals("11th", DonkeyPokerApp.attachRankQualified(11));
		assertEquals("13th", DonkeyPokerApp.attachRankQualified(13));
		assertEquals("22nd", DonkeyPokerApp.attachRankQualified(22));
		assertEquals("112th", DonkeyPokerApp.attachRankQualified(112));
	}

	@Test
	public void averagesAndPercentagesAllowZeroGames() {
		// A game count of zero gives 0.00 instead of a division by zero; -10 over 4 is -2.50.
		assertEquals("0.00", DonkeyPokerApp.getAverage(7, 0));
		assertEquals("-2.50", DonkeyPokerApp.getAverage(-10, 4));
		assertEquals("0.0%", DonkeyPokerApp.getPercentage(3, 0));
		// 3 of 12 games is 25.0%.
		assertEquals("25.0%", DonkeyPokerApp.getPercentage(3, 12));
		// With zero games the even image shows, whatever the total.
		assertEquals(R.drawable.average_even, DonkeyPokerApp.getAverageDrawable(7, 0));
		assertEquals(R.drawable.average_up, DonkeyPokerApp.getAverageDrawable(7, 3));
		assertEquals(R.drawable.average_down, DonkeyPokerApp.getAverageDrawable(-1, 3));
	}

	@Test
	public void chipStackGrowsWithRelativePosition() {
		assertEquals(R.drawable.chipstack_1, DonkeyPokerApp.getRelativeChipStackDrawable(0.0));
		// 0.0 gives the first stack image, 0.4 the third and 1.0 the fifth.
		assertEquals(R.drawable.chipstack_3, DonkeyPokerApp.getRelativeChipStackDrawable(0.4));
		assertEquals(R.drawable.chipstack_5, DonkeyPokerApp.getRelativeChipStackDrawable(1.0));
	}
}
