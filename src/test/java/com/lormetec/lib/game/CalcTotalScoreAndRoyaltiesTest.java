/*
 * Scores whole games with CalcTotalScoreAndRoyalties. Each test gives the creator three rows and
 * scores them against the same plain hand for the player, then checks the foul and scoop flags,
 * the royalty texts and both totals. In every test here the two totals are opposite, as one side's
 * points are paid by the other.
 */
package com.lormetec.lib.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Player;

import org.junit.Test;

public class CalcTotalScoreAndRoyaltiesTest {

    // no royalties, not fouled: high card / pair of tens / kings and jacks
    private static final String[] PLAIN = {"2s;3s;4c", "Tc;Td;6s;Js;3h", "Jc;Jd;Kc;Kd;4s"};

    /**
     * Rows are given top, middle, back, in readable cards that ConvertCards turns into hand data.
     */
    private static void setHand(Player p, String[] rows) {
        p.hand.top.handData = ConvertCards.convert(rows[0]);
        p.hand.middle.handData = ConvertCards.convert(rows[1]);
        p.hand.back.handData = ConvertCards.convert(rows[2]);
    }

    /**
     * Returns the game that doCalc hands back, with both hands scored.
     */
    private static Game score(String[] creatorRows, String[] playerRows) {
        Game game = new Game();
        setHand(game.creator, creatorRows);
        setHand(game.player, playerRows);
        return new CalcTotalScoreAndRoyalties().doCalc(game);
    }

    @Test
    public void topAboveMiddleIsAFoulWorthSix() {
        // The creator's top pair of fives beats its king-high middle, so the hand is fouled and
        // the foul alone moves 6 points.
        Game game = score(new String[]{"5c;5d;2h", "7c;9d;Jh;Ks;2d", "9c;9h;9s;3c;4d"}, PLAIN);

        assertTrue(game.creator.hand.isFoul);
        assertFalse(game.player.hand.isFoul);
        assertEquals(-6, game.creator.hand.totalScore.intValue());
        assertEquals(6, game.player.hand.totalScore.intValue());
    }

    @Test
    public void winningAllThreeRowsScoopsThreeMore() {
        // Each row won is worth 1, so 3 in all, and the scoop adds 3 more, which makes 6.
        Game game = score(new String[]{"5c;5d;2h", "7c;7d;8h;8s;2d", "9c;9d;9h;3c;4d"}, PLAIN);

        assertTrue(game.creator.hand.isScoop);
        assertFalse(game.player.hand.isScoop);
        assertEquals(6, game.creator.hand.totalScore.intValue());
        assertEquals(-6, game.player.hand.totalScore.intValue());
    }

    @Test
    public void royaltiesArePaidByTheOpponent() {
        // top pair of queens 7, middle straight 4, back flush 4
        Game game = score(new String[]{"Qc;Qd;2c", "5c;6d;7h;8s;9c", "2h;6h;9h;Jh;Kh"}, PLAIN);

        assertEquals("Pair of Queens Royalty: +7 Points", game.creator.hand.top.royalty);
        assertEquals("Straight Royalty: +4 Points", game.creator.hand.middle.royalty);
        assertEquals("Flush Royalty: +4 Points", game.creator.hand.back.royalty);
        // Three rows won, plus 3 for the scoop, plus royalties of 7 + 4 + 4 = 15, gives 21.
        assertEquals(3 + 3 + 15, game.creator.hand.totalScore.intValue());
        assertEquals(-21, game.player.hand.totalScore.intValue());
    }
}
