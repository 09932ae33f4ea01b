/*
 * Checks that addCard returns a card that a full row refuses, and that the same card then goes
 * into another row while the full row's data stays unchanged.
 */
package com.lormetec.lib.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormetec.lib.game.enums.CardRow;

import java.util.Arrays;

import org.junit.Test;

public class GameTest {

    @Test
    public void aCardRefusedByAFullRowMovesToAnotherRowWithoutCuttingTheFullOne() {
        Game game = new Game();
        game.addCards(CardRow.PlayerTop, Arrays.asList(1, 2, 3));

        // The top row already holds three cards, so 4 comes back.
        assertEquals(Integer.valueOf(4), game.addCard(CardRow.PlayerTop, 4, true, false));
        assertNull(game.addCard(CardRow.PlayerMiddle, 4, true, false));

        assertEquals("1;2;3", game.player.hand.top.handData);
        assertEquals("4", game.player.hand.middle.handData);
    }
}
