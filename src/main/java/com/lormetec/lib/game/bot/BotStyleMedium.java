/*
 * Chooses a placement from the pattern of the whole starting set: straights, flushes and full
 * houses go entirely to the bottom row, pair-type hands put the matched cards on the bottom and
 * the rest through BotStyleEasy's card-by-card placement, and high-card hands use that placement
 * for every card.
 */
package com.lormetec.lib.game.bot;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.game.CalcHandValue;
import com.lormetec.lib.game.enums.CardRow;

import java.util.List;

public class BotStyleMedium extends BotStyleEasy
{
	private BotMatcher botMatcher;

	@Override
	public Game putStartingHand(Game hand,
								List<Integer> list)
	{

		CalcHandValue calcHandValue = new CalcHandValue(list);
		calcHandValue.doCalc();
		if (calcHandValue.isStraightFlush() || calcHandValue.isFlush() || calcHandValue.isStraight()) {
			// put all on bottom
			putAllRowBottom(hand, list);
		}
		else {
			switch (calcHandValue.getPairType())
			{
				case Trips:
				case Quads:
				case OnePair:
				case TwoPair:
					botMatcher = calcHandValue.createBotMatcher();
					putAllRowBottom(hand, botMatcher.getUseableCards());
					hand = super.putStartingHand(hand, botMatcher.getUnuseableCards());
					break;

				case FullHouse:
					putAllRowBottom(hand, list);
					break;
				case HighCard:
					hand = super.putStartingHand(hand, list);
					break;
				default:
					// Any other pair type value ends here with an exception.
					throw new RuntimeException("shouldnt get here, should return before");
			}
		}

		return hand;
	}

	private void putAllRowBottom(	Game hand,
									List<Integer> list)
	{
		hand.addCards(CardRow.PlayerBottom, list);
	}

}
