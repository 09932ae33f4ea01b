/*
 * Places cards into the player's top, middle and bottom rows one at a time. putBestRow orders
 * candidate rows by card value, drops each row whose Game row check returns true, and adds the
 * card to the first row left. Once more than ten cards are down it calls ifFoulTryNextRow, which
 * scores each row with CalcHandValue and moves the card to the next candidate if the top outscores
 * the middle or the middle outscores the bottom. The hand and score fields carry state between
 * these two calls and are overwritten on each placement.
 */
package com.lormetec.lib.game.bot;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.CalcHandValue;
import com.lormetec.lib.game.enums.CardRow;

import java.util.ArrayList;
import java.util.List;

public class BotStyleEasy implements BotStyles
{

	private int handValueTop;
	private int handValueMiddle;
	private int handValueBottom;
	private int middleVsTopHandValue;
	private Game hand;

	@Override
	public Game putBestRow(	Game hand,
							int cardValue)
	{
		// Card values run 1 to 52 with four per rank, as in CardValueBonus, so the bands below put
		// deuces to fives top first, sixes to tens middle first, and jacks to aces bottom first.
		List<CardRow> possibleRows = new ArrayList<CardRow>();
		this.hand = hand;

		// The card value bands set the preferred row order: below 17 top first, 17 to 36 middle first,
		// 37 and up bottom first. The later rows are fallbacks.
		if (cardValue < 17) {
			possibleRows.add(CardRow.PlayerTop);
			possibleRows.add(CardRow.PlayerMiddle);
			possibleRows.add(CardRow.PlayerBottom);
		}
		if (cardValue >= 17 && cardValue < 37) {
			possibleRows.add(CardRow.PlayerMiddle);
			possibleRows.add(CardRow.PlayerTop);
			possibleRows.add(CardRow.PlayerBottom);
		}
		if (cardValue >= 37) {
			possibleRows.add(CardRow.PlayerBottom);
			possibleRows.add(CardRow.PlayerTop);
			possibleRows.add(CardRow.PlayerMiddle);
		}

		if (hand.player.hand.top.handData != null && hand.maxThreeExceeded(hand.player.hand.top.handData)) {

			possibleRows.remove(CardRow.PlayerTop);
		}
		if (hand.player.hand.middle.handData != null && hand.maxFiveExceeded(hand.player.hand.middle.handData)) {

			possibleRows.remove(CardRow.PlayerMiddle);
		}
		if (hand.player.hand.back.handData != null && hand.maxFiveExceeded(hand.player.hand.back.handData)) {

			possibleRows.remove(CardRow.PlayerBottom);
		}

		// If all three rows were removed above, the list is empty and get(0) throws
		// IndexOutOfBoundsException, so callers must leave a row open.
		hand.addCard(possibleRows.get(0), cardValue, false, false);
		if (hand.calcTotalCardCount() > 10) {

			ifFoulTryNextRow(cardValue, possibleRows);
		}

		return hand;
	}

	private void ifFoulTryNextRow(	int cardValue,
									List<CardRow> possibleRows)
	{
		// check for foul and fix
		handValueTop = 0;
		if (hand.player.hand.top.handData != null && hand.player.hand.top.handData.trim().length() > 0) {
			CalcHandValue calcGameValue = new CalcHandValue(hand.player.hand.top.handData);
			calcGameValue.doCalc();

			handValueTop = calcGameValue.getHandValue();
		}
		handValueMiddle = 0;
		if (hand.player.hand.middle.handData != null && hand.player.hand.middle.handData.trim().length() > 0) {
			CalcHandValue calcGameValue = new CalcHandValue(hand.player.hand.middle.handData);
			calcGameValue.doCalc();

			if (calcGameValue.getHandValue() != null) {
				handValueMiddle = calcGameValue.getHandValue();
			}
			// When CalcHandValue gives no separate middle-versus-top score, the middle's own value
			// is used for the top comparison.
			if (calcGameValue.getMiddleVsTopHandValue() == null) {
				middleVsTopHandValue = handValueMiddle;
			}
			else {
				middleVsTopHandValue = calcGameValue.getMiddleVsTopHandValue();
			}

		}
		handValueBottom = 0;
		if (hand.player.hand.back.handData != null && hand.player.hand.back.handData.trim().length() > 0) {
			CalcHandValue calcGameValue = new CalcHandValue(hand.player.hand.back.handData);
			calcGameValue.doCalc();
			handValueBottom = calcGameValue.getHandValue();
		}
		// check for foul and fix
		if (handValueTop > middleVsTopHandValue || handValueMiddle > handValueBottom) {

			// Only one retry: the card moves to the second candidate without being scored again,
			// or back to the same row if it was the only one.
			hand.removeLastAddCard(possibleRows.get(0));

			if (possibleRows.size() > 1) {

				hand.addCard(possibleRows.get(1), cardValue, false, false);
			}
			else {
				hand.addCard(possibleRows.get(0), cardValue, false, false);
			}

		}
	}

	@Override
	public Game putStartingHand(Game hand,
								List<Integer> list)
	{
		// Each placement sees the rows filled by earlier cards, so list order can change the
		// result.
		for (Integer cardValue : list) {
			hand = putBestRow(hand, cardValue);
		}
		return hand;
	}

}
