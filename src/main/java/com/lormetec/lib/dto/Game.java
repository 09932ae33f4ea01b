/*
 * Holds one game between two sides, creator and player. Each side's three rows store the card
 * values placed so far as one semicolon-separated string in handData. addCard and addCards append
 * values to a row until the row reaches row.getMaxCards(). addCard also records the last card it
 * placed, so a repeat of that card can be refused or moved to another row, or the value can first
 * be stripped from all six rows. The counting methods split those strings on ';' to tell how many
 * cards a side holds, whether a row is full and which single row is still open, and calcWinner*
 * compares per-row points.
 */
package com.lormetec.lib.dto;

import com.lormetec.lib.game.GameFacade;
import com.lormetec.lib.game.enums.CardRow;

import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Game {
	public Integer speed;
	public Player creator = new Player();
	public Player player = new Player();
	public Long duration = 0L;
	/**
	 * Defaults to the construction time in milliseconds since the epoch.
	 */
	public Long created = System.currentTimeMillis();
	public String gameId;
	public transient String fantasyToken;
	public transient Boolean isPlayerButton;
	/**
	 * lastAddCard and lastRow record the most recent card that addCard placed, for the
	 * double-click check.
	 */
	private transient Integer lastAddCard = 0;
	private transient CardRow lastRow;   // the last row where a card was added

	
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public Player getCreator() {
		return creator;
	}
	public void setCreator(Player creator) {
		this.creator = creator;
	}
	public Player getPlayer() {
		return player;
	}
	public void setPlayer(Player player) {
		this.player = player;
	}
	public Long getDuration() {
		return duration;
	}
	public void setDuration(Long duration) {
		this.duration = duration;
	}
	public Long getCreated() {
		return created;
	}
	public void setCreated(Long created) {
		this.created = created;
	}
		
	/**
	 * Clears the record of the last placed card. After this, the next addCard with checkDouble and
	 * the same value is treated as a new card, not a repeat.
	 */
	public void resetLastAddCard() {
		lastAddCard = 0;
		lastRow = null;
	}
	
	/**
	 * Adds the values in list order with checkDouble false, so no repeat check runs. A value aimed
	 * at a full row is dropped without notice because the return value is ignored. A null cardList
	 * throws NullPointerException.
	 */
	public void addCards(CardRow cardRow, List<Integer> cardList) {
		
		Iterator<Integer> it = cardList.iterator();
		while (it.hasNext()) {
			addCard(cardRow, it.next(), false, false);
		}
	}
	
	/**
	 * Adds a card to the given row.
	 * @param row
	 * @param cardValue
	 * @param checkDouble if true a repeated card value is not added twice
	 * @return null if the card was placed, otherwise the card value
	 */
	public Integer addCard(CardRow row, Integer cardValue, boolean checkDouble, boolean removeDoubleValueThatIsInAnyRow) {
		
		// A null value or row changes nothing and returns null, the same result that a placed card
		// gives.
		if (cardValue == null || row == null) {
			return null;
		}
		
		// prevent double clicks
		if (checkDouble) {
			// The value is removed from every row of both sides before it is placed, so it moves.
			// For example, with 7 in CreatorTop, addCard(CreatorMiddle, 7, true, true) leaves 7
			// only in CreatorMiddle.
			if (removeDoubleValueThatIsInAnyRow) {
				
				removeCardIFAlreadyIsInAnyRow(cardValue.toString());
				
			} else {
				// Only the last placed card is checked here, compared with ==. The same value in
				// the same row is refused and returned. The same value in another row is first cut
				// from the end of lastRow, so the card moves.
				if (cardValue == lastAddCard) {
					if (row == lastRow) {
						return cardValue;
					} else {
						removeLastAddCard(lastRow);
					}
				}
			}
		}

		// Only a placed card counts as the last added, so a card refused by a full row leaves that
		// row untouched by a later removeLastAddCard.
		Integer addedCard = cardValue;

		// In each case an empty (null) row starts with the value, and a row below getMaxCards gets
		// ";value" appended. A full row breaks early, which leaves cardValue set, so it is
		// returned as not placed. For example, with a maximum of 3, "4;9" becomes "4;9;11", while
		// "4;9;11" refuses 11 and returns 11.
		switch (row) {
		case CreatorTop:
			if (creator.hand.top.handData == null) {
				creator.hand.top.handData = cardValue.toString();
			} else if (!maxExceeded(creator.hand.top.handData, row.getMaxCards())) {
				creator.hand.top.handData += ";" + cardValue;
			} else {
				break;	
			}
			cardValue = null;
			break;

		case CreatorMiddle:
			if (creator.hand.middle.handData == null) {
				creator.hand.middle.handData = cardValue.toString();
			} else if (!maxExceeded(creator.hand.middle.handData, row.getMaxCards())) {
				creator.hand.middle.handData += ";" + cardValue;
			} else {
				break;
			}
			cardValue = null;
			break;

		case CreatorBottom:
			if (creator.hand.back.handData == null) {
				creator.hand.back.handData = cardValue.toString();
			} else if (!maxExceeded(creator.hand.back.handData, row.getMaxCards())) {
				creator.hand.back.handData += ";" + cardValue;
			} else {
				break;
			}
			cardValue = null;
			break;

		case PlayerTop:
			if (player.hand.top.handData == null) {
				player.hand.top.handData = cardValue.toString();
			} else if (!maxExceeded(player.hand.top.handData, row.getMaxCards())) {
				player.hand.top.handData += ";" + cardValue;
			} else {
				break;
			}
			cardValue = null;
			break;

		case PlayerMiddle:
			if (player.hand.middle.handData == null) {
				player.hand.middle.handData = cardValue.toString();
			} else if (!maxExceeded(player.hand.middle.handData, row.getMaxCards())) {
				player.hand.middle.handData += ";" + cardValue;
			} else {
				break;
			}
			cardValue = null;
			break;

		case PlayerBottom:
			if (player.hand.back.handData == null) {
				player.hand.back.handData = cardValue.toString();
			} else if (!maxExceeded(player.hand.back.handData, row.getMaxCards())) {
				player.hand.back.handData += ";" + cardValue;
			} else {
				break;
			}
			cardValue = null;
			break;
		default:
			// Reached only for a CardRow constant outside the six handled here.
			throw new IllegalStateException();
		}
		if (cardValue == null) {
			lastAddCard = addedCard;
			lastRow = row;
		}

		return cardValue;
	}
	
	/**
	 * Matches are whole entries compared as strings, so removing "7" leaves "17" in place. Every
	 * occurrence in all six rows is removed.
	 */
	public void removeCardIFAlreadyIsInAnyRow(String cardValue) {
		
		creator.hand.top.handData = removeCardValue(cardValue, creator.hand.top.handData);
		creator.hand.middle.handData = removeCardValue(cardValue, creator.hand.middle.handData);
		creator.hand.back.handData = removeCardValue(cardValue, creator.hand.back.handData);
		player.hand.top.handData = removeCardValue(cardValue, player.hand.top.handData);
		player.hand.middle.handData = removeCardValue(cardValue, player.hand.middle.handData);
		player.hand.back.handData = removeCardValue(cardValue, player.hand.back.handData);
			
	}
	
	/**
	 * A null row stays null, and a row holding only the value, once or more, becomes null.
	 * Otherwise, e.g. "3;7;12" without "7" builds ";3;12", and substring(1) gives "3;12".
	 */
	private String removeCardValue(String cardValue, String handData) {
		if (handData != null) {
			if (handData.equals(cardValue)) {
				handData = null;
				
			} else {
				StringBuilder builder = new StringBuilder();
				for (String card : handData.split(";")) {
					if (!card.equals(cardValue)) {
						builder.append(";" + card);
					}
				}
				handData = builder.length() == 0 ? null : builder.substring(1);
			}
		}
		return handData;		
	}
	
	/**
	 * Cuts from the end of the row's string as many characters as lastAddCard has digits, plus one
	 * for the separator. It therefore relies on the last placed card being the final entry of that
	 * row. For example, lastAddCard 12 and "3;7;12" give "3;7". A row with a single entry becomes
	 * null whatever its value, and a null row stays null.
	 */
	public void removeLastAddCard(CardRow row) {

		// After resetLastAddCard, lastAddCard is 0, so this gives 2.
		int removeHowMany = lastAddCard.toString().length() + 1; // plus 1 because of ; separator
		
		switch (row) {
		case CreatorTop:
			creator.hand.top.handData = resetIfSingleNumber(creator.hand.top.handData);
			if (isNotReset(creator.hand.top.handData)) {
				creator.hand.top.handData = creator.hand.top.handData.substring(0, creator.hand.top.handData.length() - removeHowMany);
			}

			break;

		case CreatorMiddle:
			creator.hand.middle.handData = resetIfSingleNumber(creator.hand.middle.handData);
			if (isNotReset(creator.hand.middle.handData)) {
				creator.hand.middle.handData = creator.hand.middle.handData.substring(0, creator.hand.middle.handData.length() - removeHowMany);
			}

			break;

		case CreatorBottom:
			creator.hand.back.handData = resetIfSingleNumber(creator.hand.back.handData);
			if (isNotReset(creator.hand.back.handData)) {
				creator.hand.back.handData = creator.hand.back.handData.substring(0, creator.hand.back.handData.length() - removeHowMany);
			}

			break;

		case PlayerTop:
			player.hand.top.handData = resetIfSingleNumber(player.hand.top.handData);
			if (isNotReset(player.hand.top.handData)) {
				player.hand.top.handData = player.hand.top.handData.substring(0, player.hand.top.handData.length() - removeHowMany);
			}

			break;

		case PlayerMiddle:
			player.hand.middle.handData = resetIfSingleNumber(player.hand.middle.handData);
			if (isNotReset(player.hand.middle.handData)) {
				player.hand.middle.handData = player.hand.middle.handData.substring(0, player.hand.middle.handData.length() - removeHowMany);
			}

			break;

		case PlayerBottom:
			player.hand.back.handData = resetIfSingleNumber(player.hand.back.handData);
			if (isNotReset(player.hand.back.handData)) {
				player.hand.back.handData = player.hand.back.handData.substring(0, player.hand.back.handData.length() - removeHowMany);
			}

			break;
		default:
			// Any other row is left unchanged.
			break;
		}
	}

	private boolean isNotReset(String handData) {
		return handData != null && handData.length() != 0;
	}
	
	/**
	 * Returns null when handData holds a single card, otherwise handData unchanged
	 */
	private String resetIfSingleNumber(String handData) {
		return handData != null && handData.indexOf(";") == -1 ? null : handData; 
	}
	
	/**
	 * Returns the raw semicolon-separated string of the chosen row, or null if the row has no
	 * cards.
	 */
	public String getCorrectData(CardRow checkRow) {
		String handData = null;

		switch (checkRow) {
		case CreatorTop:
			handData = creator.hand.top.handData;
			break;

		case CreatorMiddle:
			handData = creator.hand.middle.handData;
			break;

		case CreatorBottom:
			handData = creator.hand.back.handData;
			break;
		case PlayerTop:
			handData = player.hand.top.handData;
			break;

		case PlayerMiddle:
			handData = player.hand.middle.handData;
			break;

		case PlayerBottom:
			handData = player.hand.back.handData;
			break;
		default:
			break;
		}
		
		return handData;
	}
	
	/**
	 * True when the row already holds at least getMaxCards entries, meaning no more cards fit. An
	 * empty (null) row gives false. For example, with a maximum of 5, "1;2;3;4;5" gives true.
	 */
	public boolean maxExceeded(CardRow checkRow) {

		boolean maxExceeded = false;

		switch (checkRow) {
		case CreatorTop:
			if (creator.hand.top.handData != null) {
				maxExceeded = creator.hand.top.handData.split("[;]").length >= checkRow.getMaxCards();
			}
			break;

		case CreatorMiddle:
			if (creator.hand.middle.handData != null) {
				maxExceeded = creator.hand.middle.handData.split("[;]").length >= checkRow.getMaxCards();
			}
			break;

		case CreatorBottom:
			if (creator.hand.back.handData != null) {
				maxExceeded = creator.hand.back.handData.split("[;]").length >= checkRow.getMaxCards();
			}
			break;

		case PlayerTop:
			if (player.hand.top.handData != null) {
				maxExceeded = player.hand.top.handData.split("[;]").length >= checkRow.getMaxCards();
			}
			break;

		case PlayerMiddle:
			if (player.hand.middle.handData != null) {
				maxExceeded = player.hand.middle.handData.split("[;]").length >= checkRow.getMaxCards();
			}
			break;

		case PlayerBottom:
			if (player.hand.back.handData != null) {
				maxExceeded = player.hand.back.handData.split("[;]").length >= checkRow.getMaxCards();
			}
			break;
			
		default:
			// Thrown only for a CardRow constant outside the six handled here.
			throw new RuntimeException();
		}
		return maxExceeded;
	}
	
	/**
	 * Sums the entries of the chosen side's three rows; a null row counts as 0. Here `player` is
	 * the enum parameter, so this.player names the field.
	 */
	public int getTotalCardCount(GameFacade.Player player) {
		int count = 0;
		switch (player) {
		case Creator:
			count = addTotalCardCount(count, creator.hand.top.handData);
			count = addTotalCardCount(count, creator.hand.middle.handData);
			count = addTotalCardCount(count, creator.hand.back.handData);
			break;
		
		case Player:
			count = addTotalCardCount(count, this.player.hand.top.handData);
			count = addTotalCardCount(count, this.player.hand.middle.handData);
			count = addTotalCardCount(count, this.player.hand.back.handData);
			break;
		default:
			break;
		}
		return count;
	}
	
	/**
	 * Same count as getTotalCardCount, but over both sides' six rows.
	 */
	public int calcTotalCardCount() {
		int count = 0;
		count = addTotalCardCount(count, creator.hand.top.handData);
		count = addTotalCardCount(count, creator.hand.middle.handData);
		count = addTotalCardCount(count, creator.hand.back.handData);
		count = addTotalCardCount(count, player.hand.top.handData);
		count = addTotalCardCount(count, player.hand.middle.handData);
		count = addTotalCardCount(count, player.hand.back.handData);	
		return count;
	}
	
	/**
	 * True if any row of the given Player has a royalty string that is not blank. Null royalties
	 * count as empty.
	 */
	public boolean hasRoyalty(Player player) {
		return ((player.hand.top.royalty != null && player.hand.top.royalty.trim().length() > 0)
				|| (player.hand.middle.royalty != null && player.hand.middle.royalty.trim().length() > 0) 
				|| (player.hand.back.royalty != null && player.hand.back.royalty.trim().length() > 0));
	}
	
	private Integer addTotalCardCount(int count, String handData) {
		count += handData != null ? handData.split("[;]").length : 0;
		return count;
	}
	
	/**
	 * Same full-row test as maxExceeded(CardRow), but on a given string and limit; handData must
	 * not be null.
	 */
	public boolean maxExceeded(String handData, int maxAllowed) {
		return handData.split("[;]").length >= maxAllowed;
	}
	
	public boolean maxThreeExceeded(String handData) {
		return handData.split("[;]").length >= 3;
	}
	
	public boolean maxFiveExceeded(String handData) {
		return handData.split("[;]").length >= 5;
	}
	
	/**
	 * True only at exactly five cards for that side. isSingleCardDraw below is true for any count
	 * above five.
	 */
	public boolean isFithCard(GameFacade.Player player) {
		return (getTotalCardCount(player) == 5);	
	}

	public boolean isSingleCardDraw(GameFacade.Player player) {
		return (getTotalCardCount(player) > 5);	
	}
	
	/**
	 * Empties the three rows of one side. lastAddCard and lastRow are kept, so a later checkDouble
	 * still compares against the old card unless resetLastAddCard is called.
	 */
	public void clearCards(GameFacade.Player player) {
		switch (player) {
		case Creator:
			creator.hand.top.handData = null;
			creator.hand.middle.handData = null;
			creator.hand.back.handData = null;
			break;
			
		case Player:
			this.player.hand.top.handData = null;
			this.player.hand.middle.handData = null;
			this.player.hand.back.handData = null;
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * @param player
	 * @return -1:not true, 0:only row top left, 1:only row middle left, 2:only row bottom left
	 */
	public int justOneRowLeft(GameFacade.Player player) {
		// Each branch requires the other two rows to be full and this one not. If two or three
		// rows are still open, or all three are full, the result is -1.
		switch (player) {
		case Creator:
			if (maxExceeded(CardRow.CreatorMiddle) && maxExceeded(CardRow.CreatorBottom) && !maxExceeded(CardRow.CreatorTop)) {
				return 0;
			} else if (maxExceeded(CardRow.CreatorTop) && maxExceeded(CardRow.CreatorBottom) && !maxExceeded(CardRow.CreatorMiddle)) {
				return 1;
			} else if (maxExceeded(CardRow.CreatorTop) && maxExceeded(CardRow.CreatorMiddle) && !maxExceeded(CardRow.CreatorBottom)) {
				return 2;
			} 
			break;
		case Player:
			if (maxExceeded(CardRow.PlayerMiddle) && maxExceeded(CardRow.PlayerBottom) && !maxExceeded(CardRow.PlayerTop)) {
				return 0;
			} else if (maxExceeded(CardRow.PlayerTop) && maxExceeded(CardRow.PlayerBottom) && !maxExceeded(CardRow.PlayerMiddle)) {
				return 1;
			} else if (maxExceeded(CardRow.PlayerTop) && maxExceeded(CardRow.PlayerMiddle) && !maxExceeded(CardRow.PlayerBottom)) {
				return 2;
			} 
			break;
		default:
			break;
		}
		return -1;
	}

	/**
	 * Thirteen cards on one side completes the hand. isLastCard below matches twelve.
	 */
	public boolean isFinishedHand(GameFacade.Player player) {
		return (getTotalCardCount(player) == 13);
	}

	public boolean isLastCard(GameFacade.Player player) {
		return (getTotalCardCount(player) == 12);
	}


	/**
	 * Equal points give Tie through equals; otherwise the side with more points wins the row.
	 * calcWinnerMiddle and calcWinnerBack apply the same rule to their rows.
	 */
	public Winner calcWinnerTop() {
		return creator.hand.top.points.equals(player.hand.top.points) ? 
				Winner.Tie : creator.hand.top.points > player.hand.top.points ? Winner.Creator : Winner.Player; 
	}
	
	public Winner calcWinnerMiddle() {
		return creator.hand.middle.points.equals(player.hand.middle.points) ? 
				Winner.Tie : creator.hand.middle.points > player.hand.middle.points ? Winner.Creator : Winner.Player;
	}
	
	public Winner calcWinnerBack() {
		return creator.hand.back.points.equals(player.hand.back.points) ? 
				Winner.Tie : creator.hand.back.points > player.hand.back.points ? Winner.Creator : Winner.Player;
	}
	
	public Integer getSpeed() {
		return speed;
	}
	
	public void setSpeed(Integer speed) {
		this.speed = speed;
	}

	/**
	 * Swaps the two Player objects, so ids, hands and scores all change sides. CardRow Creator*
	 * values then address the former player. lastRow keeps naming the row it held before the swap.
	 */
	public void switchCreator() {
		Player tmpPlayer = player;
		player = creator;
		creator = tmpPlayer;
	}
	
	@Override
	public String toString()  {
		StringBuffer buff = new StringBuffer();
		buff.append("Game [gameId=" + gameId);
		buff.append(", speed=" + speed);
		buff.append(", creator=" + creator);
		buff.append(", player=" + player);
		buff.append(", duration=" + duration);
		buff.append(", created=" + created);
		buff.append("]"); 
		return buff.toString();
	}
}
