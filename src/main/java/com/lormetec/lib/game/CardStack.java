/*
 * Deals cards numbered 1 to 52 at random without repeats, recording every card handed out in one
 * list that a constructor can seed with cards already known. The dealing methods build on
 * getRandomNextCard; convertFantasy separately splits 13 cards into rows.
 */
package com.lormetec.lib.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardStack implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Integer> cardStackUsedCards = new ArrayList<Integer>();

	public CardStack() {
		super();
	}

	public CardStack(List<Integer> knownCardsFantasy) {
		this();
		cardStackUsedCards.addAll(knownCardsFantasy);
	}

	public List<Integer> get5Cards() {
		List<Integer> list = new ArrayList<Integer>();

		int i = 0;
		while (i < 5) {
			list.add(getRandomNextCard());
			i++;
		}
		return list;
	}

	/**
	 * Draws uniformly from 1 to 52 and retries recursively on a used card; once all 52 are used it
	 * returns -1 instead of a card.
	 */
	public int getRandomNextCard() {
		int randomInt = new Random().nextInt(52) + 1;
		if (!cardStackUsedCards.contains(randomInt)) {
			cardStackUsedCards.add(randomInt);
		} else {
			// All 52 cards used: no card left to deal
			if (cardStackUsedCards.size() > 51) {
				return -1;
			} else {
				return getRandomNextCard();
			}
		}
		return randomInt;
	}

	/**
	 * Takes the first 13 entries in order: indices 0–2, 3–7 and 8–12 form rows of 3, 5 and 5; a
	 * shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static Integer[][] convertFantasy(Integer[] allCards) {
		Integer[][] newArray = new Integer[3][];
		Integer[] sizeArray = new Integer[] { 3, 5, 5 };

		int index = 0;

		for (int j = 0; j < sizeArray.length; j++) {
			newArray[j] = new Integer[sizeArray[j]];
			int i = 0;
			while (i < sizeArray[j]) {
				newArray[j][i] = allCards[index];
				i++;
				index++;
			}
		}
		return newArray;
	}

	public class GameIsFinished extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public Integer getSingleCard() throws GameIsFinished {
		// The 26-card limit also counts any cards seeded through the constructor.
		if (cardStackUsedCards.size() >= 26) {
			throw new GameIsFinished();
		}
		return getRandomNextCard();
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter which cards count as used.
	 */
	public List<Integer> getCardStackUsedCards() {
		return cardStackUsedCards;
	}

}
