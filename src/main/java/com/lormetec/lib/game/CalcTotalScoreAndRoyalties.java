/*
 * Scores a game between the creator and an optional second player, each with a top, middle and
 * back row. First, every row of each hand is evaluated into a fresh CalcHandValue and a hand-type
 * description. A hand is then flagged foul when its rows are out of order. If either hand fouled,
 * isFoul settles the foul penalty and the clean hand's royalties, and nothing else is scored.
 * Otherwise each row is compared head to head for one point, a scoop bonus is paid for winning all
 * three, both hands' royalties are added, and the row statistics are copied into each hand's
 * stats. When both players exist, every point one side gains is taken from the other, and all
 * results are written into the Game's own objects, which doCalc returns.
 */
package com.lormetec.lib.game;

import com.lormetec.lib.dto.Game;
import com.lormetec.lib.dto.Hand;
import com.lormetec.lib.dto.Player;
import com.lormetec.lib.dto.RowStats;
import com.lormetec.lib.dto.Winner;
import com.lormetec.lib.game.enums.CardValueBonus;
import com.lormetec.lib.game.enums.HandValueBonus;
import com.lormetec.lib.game.enums.RoyaltyBonus;

public class CalcTotalScoreAndRoyalties {

	/**
	 * Penalty moved from a fouled hand to its opponent; when both hands foul, neither pays it and
	 * both totals are set to 0.
	 */
	public static final int FOUL_SCORE = 6;
	/**
	 * Paid by a hand to its opponent when it scoops; setScoop also uses this value as the exact
	 * row-point sum that counts as a scoop.
	 */
	public static final int SCOOP_BONUS = 3;

	/**
	 * Row positions used only to choose the royalty table in getRoyalty; inside this class the
	 * simple name Row means this enum, so the row DTO is written out as com.lormetec.lib.dto.Row.
	 */
	private static enum Row{
		Top,
		Middle,
		Back
	};

	/**
	 * The creator must not be null, since its rows are evaluated without a check; a null player
	 * scores the creator alone. Both hands must be evaluated and foul-flagged before isFoul, which
	 * reads those flags. In the clean case, row points and scoops are set before any royalty, so
	 * the points addRoyalty adds to a row do not enter the scoop sum.
	 */
	public Game doCalc(final Game game) {
		Player creator = game.creator;
		Player player = game.player;

		calcHandValues(creator);
		setHandValuesForEachRow(creator);
		compareHandValuesSetFoul(creator);

		if (player != null) {
			calcHandValues(player);
			setHandValuesForEachRow(player);
			compareHandValuesSetFoul(player);
		}

		// isFoul is not a plain test: on a foul it has already applied penalties and royalties,
		// and a true result skips all row scoring below.
		if (!isFoul(creator, player)) {
			setPointsForEachRow(creator, player);
			if (player != null) {
				checkRoyaltyForFirstPlayer(player, creator);
			}
			checkRoyaltyForFirstPlayer(creator, player);

			// Reached only when no hand fouled, so after a foul hand.stats.rows keeps whatever it
			// held before.
			creator.hand.stats.rows[0] = creator.hand.top.calcHandValue.rowStats;
			creator.hand.stats.rows[1] = creator.hand.middle.calcHandValue.rowStats;
			creator.hand.stats.rows[2] = creator.hand.back.calcHandValue.rowStats;

			if (player != null) {
				player.hand.stats.rows[0] = player.hand.top.calcHandValue.rowStats;
				player.hand.stats.rows[1] = player.hand.middle.calcHandValue.rowStats;
				player.hand.stats.rows[2] = player.hand.back.calcHandValue.rowStats;
			}
		}

		return game;
	}

	/**
	 * Returns true when either hand is foul, by its isFoul flag or by forceFoul, after settling
	 * the score. Example with only the creator fouling and a player royalty worth 2: the creator
	 * gets -6 and -2, the player +2 and +6, so the totals move by 8 each way.
	 */
	private  boolean isFoul(Player creator, Player player) {
		// Both foul
		boolean isFoul = true;
		// Both hands fouled: the totals are overwritten with 0 rather than adjusted, which
		// discards anything added to them earlier.
		if (creator != null && (creator.hand.forceFoul || creator.hand.isFoul) && 
				player != null && (player.hand.forceFoul || player.hand.isFoul)) {
			creator.hand.totalScore = 0;
			creator.hand.isFoul = true;
			player.hand.totalScore = 0;
			player.hand.isFoul = true;

		} else if (creator != null && (creator.hand.forceFoul || creator.hand.isFoul)) {

			creator.hand.addTotalScore(-FOUL_SCORE);
			// checkRoyaltyForFirstPlayer returns at once for a null player, so with no opponent
			// only the penalty applies.
			checkRoyaltyForFirstPlayer(player, creator);
			creator.hand.isFoul = true;

			if (player != null) {
				player.hand.addTotalScore(FOUL_SCORE);
			}

		} else if (player != null && (player.hand.forceFoul || player.hand.isFoul)) {
			// The creator is used without a null check here; doCalc already requires it.
			creator.hand.addTotalScore(FOUL_SCORE);
			player.hand.addTotalScore(-FOUL_SCORE);
			checkRoyaltyForFirstPlayer(creator, player);
			player.hand.isFoul = true;
		} else {
			isFoul = false;
		}

		return isFoul;
	}

	private void compareHandValuesSetFoul(Player player) {
		// Set foul if the top row beats the middle row or the back row,
		// or the middle row beats the back row
		player.hand.isFoul = false;
		// Because && binds tighter than ||, the null check guards only the middle-versus-top
		// comparison; the other three comparisons always run. Equal values never foul.
		if (player.hand.middle.calcHandValue.getMiddleVsTopHandValue() != null
				&& (player.hand.top.calcHandValue.getHandValue() > player.hand.middle.calcHandValue.getMiddleVsTopHandValue())
				|| player.hand.top.calcHandValue.getHandValue() > player.hand.middle.calcHandValue
						.getHandValue()
				|| player.hand.top.calcHandValue.getHandValue() > player.hand.back.calcHandValue
						.getHandValue()
				|| player.hand.middle.calcHandValue.getHandValue() > player.hand.back.calcHandValue
						.getHandValue()) {
			player.hand.isFoul = true;
		}
	}

	/**
	 * Gives each royalty in player's rows to player and takes the same bonus from player2's
	 * matching row and total, so the exchange is zero-sum. A null player does nothing; a null
	 * player2 books only the gain.
	 */
	private void checkRoyaltyForFirstPlayer(Player player, Player player2) {
		if (player != null) {
			RoyaltyBonus royalty = null;

			royalty = getRoyalty(Row.Top, player.hand.top.calcHandValue);
			if (royalty != null) {
				addRoyalty(player, royalty, player.hand.top);
				removeRoyalty(player2, royalty, player2 != null ? player2.hand.top : null);
			}

			royalty = getRoyalty(Row.Middle, player.hand.middle.calcHandValue);
			if (royalty != null) {
				addRoyalty(player, royalty, player.hand.middle);
				removeRoyalty(player2, royalty, player2 != null ? player2.hand.middle : null);
			}

			royalty = getRoyalty(Row.Back, player.hand.back.calcHandValue);
			if (royalty != null) {
				addRoyalty(player, royalty, player.hand.back);
				removeRoyalty(player2, royalty, player2 != null ? player2.hand.back : null);
			}
		}
	}

	/**
	 * Unlike addRoyalty, this lowers only the row points, the row's proScore and the hand total;
	 * score and the royalty count stay as they are. row is null whenever player2 is, and the check
	 * on player2 keeps it from being used.
	 */
	private void removeRoyalty(Player player2, RoyaltyBonus royalty, com.lormetec.lib.dto.Row row) {
		if (player2 != null) {
			row.addPoints(-(royalty.getBonus()));
			row.calcHandValue.rowStats.proScore = row.calcHandValue.rowStats.proScore
					- royalty.getBonus();
			player2.hand.addTotalScore(-(royalty.getBonus()));
		}
	}

	/**
	 * On the paid row, the label is set, the royalty count rises by one, and the points, proScore,
	 * score and hand total all rise by the bonus.
	 */
	private void addRoyalty(Player player, RoyaltyBonus royalty, com.lormetec.lib.dto.Row row) {
		if (player != null) {
			row.royalty = getRoyaltyText(royalty);
			row.addPoints(royalty.getBonus());
			row.calcHandValue.rowStats.royalty++;
			row.calcHandValue.rowStats.proScore = row.calcHandValue.rowStats.proScore
					+ royalty.getBonus();
			row.calcHandValue.rowStats.score = row.calcHandValue.rowStats.score
					+ royalty.getBonus();
			player.hand.addTotalScore(royalty.getBonus());
		}
	}

	/**
	 * For a bonus of 2 this yields the description followed by " Royalty: +2 Points".
	 */
	private String getRoyaltyText(RoyaltyBonus royalty) {
		return royalty.getDescription() + " Royalty: "
				+ convertToSexyInt(royalty.getBonus()) + " Points";
	}

	/**
	 * Only positive numbers get a plus sign: 5 gives "+5", 0 gives "0", -3 gives "-3".
	 */
	public String convertToSexyInt(int bonus) {
		if (bonus > 0) {
			return "+" + bonus;
		} else {
			return "" + bonus;
		}
	}

	private void setHandValuesForEachRow(Player player) {
		setRowHandValue(player.hand.top);
		setRowHandValue(player.hand.middle);
		setRowHandValue(player.hand.back);
	}

	/**
	 * Reads the CalcHandValue stored by calcRow, so calcRow must have run on this row first.
	 */
	private void setRowHandValue(com.lormetec.lib.dto.Row row) {
		row.handValue = row.calcHandValue.getMainValueBonus().getDescription();
	}

	/**
	 * The first argument plays the Creator side of getWinner. Scoops are checked for both sides
	 * only after all three rows are scored, so each check sees the final row points.
	 */
	private void setPointsForEachRow(Player player, Player player2) {
		setPointsForThisRow(player != null ? player.hand : null,
				player2 != null ? player2.hand : null,
				player != null ? player.hand.top : null,
				player2 != null ? player2.hand.top : null);
		setPointsForThisRow(player != null ? player.hand : null,
				player2 != null ? player2.hand : null,
				player != null ? player.hand.middle : null,
				player2 != null ? player2.hand.middle : null);
		setPointsForThisRow(player != null ? player.hand : null,
				player2 != null ? player2.hand : null,
				player != null ? player.hand.back : null,
				player2 != null ? player2.hand.back : null);
		setScoop(player, player2);
		setScoop(player2, player);
	}

	/**
	 * hand and row belong to one side, hand2 and row2 to the other, and a null hand comes with a
	 * null row. A win moves one point: the winner's won, score, proScore and total rise by one,
	 * while the loser's lost rises and its proScore and total fall; the loser's score is left
	 * unchanged.
	 */
	private void setPointsForThisRow(Hand hand, Hand hand2, com.lormetec.lib.dto.Row row,
			com.lormetec.lib.dto.Row row2) {
		switch (getWinner(row, row2)) {
		case Creator:
			if (hand2 != null) {
				row2.removePoint();
				row2.calcHandValue.rowStats.lost++;
				row2.calcHandValue.rowStats.proScore--;
				hand2.totalScore--;
			}
			if (hand != null) {
				row.addPoint();
				row.calcHandValue.rowStats.won++;
				row.calcHandValue.rowStats.score++;
				row.calcHandValue.rowStats.proScore++;
				hand.totalScore++;
			}
			break;
		case Player:
			if (hand2 != null) {
				row2.addPoint();
				row2.calcHandValue.rowStats.won++;
				row2.calcHandValue.rowStats.score++;
				row2.calcHandValue.rowStats.proScore++;
				hand2.totalScore++;
			}
			if (hand != null) {
				row.removePoint();
				row.calcHandValue.rowStats.lost++;
				row.calcHandValue.rowStats.proScore--;
				hand.totalScore--;
			}
			break;
		case Tie:

			// Tie is returned only when both rows exist, so neither is null here.
			row.calcHandValue.rowStats.tie++;
			row2.calcHandValue.rowStats.tie++;
			break;
		default:
			break;
		}
	}

	/**
	 * Creator means the first row ranks higher. A missing row loses: a null first row gives
	 * Player, even when both are null, and a null second row gives Creator. For example, values 5
	 * and 3 give Creator, and 3 and 3 give Tie.
	 */
	public Winner getWinner(com.lormetec.lib.dto.Row row, com.lormetec.lib.dto.Row row2) {
		return row == null ? Winner.Player : row2 == null ? Winner.Creator
				: row.calcHandValue.getHandValue().equals(
						row2.calcHandValue.getHandValue()) ? Winner.Tie
						: row.calcHandValue.getHandValue() > row2.calcHandValue
								.getHandValue() ? Winner.Creator : Winner.Player;
	}

	/**
	 * The flag is cleared first, so an earlier true does not survive. A hand scoops when its three
	 * rows' points add up to exactly SCOOP_BONUS; it then gains 3 and the opponent, if present,
	 * loses 3.
	 */
	private void setScoop(Player player, Player player2) {
		if (player != null) {
			player.hand.isScoop = false;
		}
		if (player != null) {
			if (player.hand.top.points + player.hand.middle.points + player.hand.back.points == SCOOP_BONUS) {
				player.hand.addTotalScore(SCOOP_BONUS);
				if (player2 != null) {
					player2.hand.addTotalScore(-SCOOP_BONUS);
				}
				player.hand.isScoop = true;
			}
		}
	}

	/**
	 * Every later step reads these evaluations, so this must run before anything else in doCalc.
	 */
	private void calcHandValues(Player player) {
			calcRow(player.hand.top);
			calcRow(player.hand.middle);
			calcRow(player.hand.back);
	}

	
	private void calcRow(com.lormetec.lib.dto.Row row) {
		row.calcHandValue = new CalcHandValue(row.handData);
		row.calcHandValue.doCalc();
	}
	
	/**
	 * Maps a row's evaluated hand to its royalty, or null. The back and middle rows pay for a
	 * straight or better, and the middle also pays for trips. The top row pays for a pair of sixes
	 * or higher and for trips of any rank; its rank comes from getPairValueBonusOne, which must be
	 * set for a pair or trips or an IllegalStateException is thrown.
	 */
	private RoyaltyBonus getRoyalty(Row rowPosition, CalcHandValue calcHandValue) {
		RoyaltyBonus royalty = null;
		HandValueBonus mainValueBonus = calcHandValue.getMainValueBonus();
		CardValueBonus pairValueBonusOne = calcHandValue
				.getPairValueBonusOne();

		switch (rowPosition) {
		case Back:
			switch (mainValueBonus) {
			case royalFlush:
				royalty = RoyaltyBonus.backRoyalFlush;
				break;
			case straightFlush:
				royalty = RoyaltyBonus.backStraightFlush;
				break;
			case quads:
				royalty = RoyaltyBonus.backQuads;
				break;
			case fullHouse:
				royalty = RoyaltyBonus.backFullHouse;
				break;
			case flush:
				royalty = RoyaltyBonus.backFlush;
				break;
			case straight:
				royalty = RoyaltyBonus.backStraight;
				break;
			default:
				royalty = null;
			}
			break;
		case Middle:
			switch (mainValueBonus) {
			case royalFlush:
				royalty = RoyaltyBonus.midRoyalFlush;
				break;
			case straightFlush:
				royalty = RoyaltyBonus.midStraightFlush;
				break;
			case quads:
				royalty = RoyaltyBonus.midQuads;
				break;
			case fullHouse:
				royalty = RoyaltyBonus.midFullHouse;
				break;
			case flush:
				royalty = RoyaltyBonus.midFlush;
				break;
			case straight:
				royalty = RoyaltyBonus.midStraight;
				break;
			default:
				royalty = null;
			}

			// Runs only when no straight-or-better royalty was found, so trips are checked as a
			// weaker middle-row royalty.
			if (royalty == null) {
				switch (mainValueBonus) {
				case trips:
					royalty = RoyaltyBonus.midTrips;
					break;
				default:
					royalty = null;
				}
			}
			break;
		case Top:
			switch (mainValueBonus) {
			// A top pair below six matches no case and gives null.
			case onePair:
				if (pairValueBonusOne == null) {
					throw new IllegalStateException(
							"must have a value at this point");
				} else {
					switch (pairValueBonusOne) {
					case SIX:
						royalty = RoyaltyBonus.topSix;
						break;
					case SEVEN:
						royalty = RoyaltyBonus.topSeven;
						break;
					case EIGHT:
						royalty = RoyaltyBonus.topEight;
						break;
					case NINE:
						royalty = RoyaltyBonus.topNine;
						break;
					case TEN:
						royalty = RoyaltyBonus.topTen;
						break;
					case JACK:
						royalty = RoyaltyBonus.topJack;
						break;
					case QUEEN:
						royalty = RoyaltyBonus.topQueen;
						break;
					case KING:
						royalty = RoyaltyBonus.topKing;
						break;
					case ACE:
						royalty = RoyaltyBonus.topAce;
						break;
					default:
						royalty = null;
					}
				}
				break;
			case trips:
				if (pairValueBonusOne == null) {
					throw new IllegalStateException(
							"must have a value at this point");
				} else {
					switch (pairValueBonusOne) {
					case TWO:
						royalty = RoyaltyBonus.topTripDeuces;
						break;
					case THREE:
						royalty = RoyaltyBonus.topTripThrees;
						break;
					case FOUR:
						royalty = RoyaltyBonus.topTripFours;
						break;
					case FIVE:
						royalty = RoyaltyBonus.topTripFives;
						break;
					case SIX:
						royalty = RoyaltyBonus.topTripSixes;
						break;
					case SEVEN:
						royalty = RoyaltyBonus.topTripSevens;
						break;
					case EIGHT:
						royalty = RoyaltyBonus.topTripEights;
						break;
					case NINE:
						royalty = RoyaltyBonus.topTripNines;
						break;
					case TEN:
						royalty = RoyaltyBonus.topTripTens;
						break;
					case JACK:
						royalty = RoyaltyBonus.topTripJacks;
						break;
					case QUEEN:
						royalty = RoyaltyBonus.topTripQueens;
						break;
					case KING:
						royalty = RoyaltyBonus.topTripKings;
						break;
					case ACE:
						royalty = RoyaltyBonus.topTripAces;
						break;
					default:
						royalty = null;
					}

				}
				break;
			default:
				royalty = null;
			}

			break;
		default:
			royalty = null;
		}
		return royalty;
	}
}
