/*
 * Maps card numbers to ranks deuce through ace, each with an order from 1 to 13 and a bonus that
 * roughly doubles per rank.
 */
package com.lormetec.lib.game.enums;

public enum CardValueBonus
{

	TWO(1, 1), THREE(2, 2), FOUR(4, 3), FIVE(8, 4), SIX(16, 5), SEVEN(32, 6), EIGHT(65, 7), NINE(130, 8), TEN(260, 9), JACK(550, 10), QUEEN(1200, 11), KING(2500, 12), ACE(
			5000, 13);

	private int bonus;
	int order;

	CardValueBonus(int bonus, int order)
	{
		this.bonus = bonus;
		this.order = order;
	}

	public int getBonus()
	{
		return bonus;
	}

	/**
	 * For example, KING.getMultiplicatorValue(TEN) is 2500 times 9, giving 22500.
	 */
	public int getMultiplicatorValue(CardValueBonus cardBonus)
	{
		return this.bonus * cardBonus.order;
	}

	public int getOrder()
	{
		return order;
	}

	public static CardValueBonus getCardValue(Integer card)
	{

		float cardValue = card.floatValue();
		// The first rank whose order is at least card/4 wins: 5 gives 1.25, so THREE; 52 gives 13,
		// so ACE; zero or below gives TWO.
		for (CardValueBonus cardValueBonus : CardValueBonus.values()) {
			// four cards (one per suit) share each rank
			if (cardValue / 4.0F <= cardValueBonus.getOrder()) {
				return cardValueBonus;
			}
		}

		throw new RuntimeException("invalid cardvalue cardvalue must be 1-52:" + card);
	}

}
