/*
 * Checks that BotStyleMedium puts all five starting cards in the back row when they already make a
 * straight or a flush.
 */
package com.lormetec.lib.game.bot;

import static org.junit.Assert.assertEquals;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.ConvertCards;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BotStyleMediumTest {

    /**
     * Builds the list of card numbers that putStartingHand takes, from the semicolon-separated
     * form that ConvertCards returns.
     */
    private static List<Integer> cards(String readable) {
        List<Integer> list = new ArrayList<Integer>();
        for (String card : ConvertCards.convert(readable).split(";")) {
            list.add(Integer.valueOf(card));
        }
        return list;
    }

    private static int bottomCount(String readable) {
        Game game = new BotStyleMedium().putStartingHand(new Game(), cards(readable));
        String back = game.player.hand.back.handData;
        // A null back row counts as zero cards.
        return back == null ? 0 : back.split(";").length;
    }

    @Test
    public void startingStraightOrFlushGoesWholeToTheBottom() {
        assertEquals(5, bottomCount("5c;6d;7h;8s;9c"));
        assertEquals(5, bottomCount("2h;6h;9h;Jh;Kh"));
    }
}
