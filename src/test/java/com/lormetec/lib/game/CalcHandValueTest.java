/*
 * Checks that the ace-to-five straight flush, the wheel, is scored as a straight flush but valued
 * below a nine-to-king one, so the ace counts low there.
 */
package com.lormetec.lib.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormetec.lib.game.enums.HandValueBonus;

import org.junit.Test;

public class CalcHandValueTest {

    /**
     * Converts the readable cards and runs doCalc before any result is read.
     */
    private static CalcHandValue calc(String readableCards) {
        CalcHandValue value = new CalcHandValue(ConvertCards.convert(readableCards));
        value.doCalc();
        return value;
    }

    @Test
    public void steelWheelRanksBelowKingHighStraightFlush() {
        CalcHandValue wheel = calc("As;2s;3s;4s;5s");
        CalcHandValue kingHigh = calc("9h;Th;Jh;Qh;Kh");

        assertEquals(HandValueBonus.straightFlush, wheel.getMainValueBonus());
        assertEquals(HandValueBonus.straightFlush, kingHigh.getMainValueBonus());
        assertTrue(wheel.getHandValue() < kingHigh.getHandValue());
    }
}
