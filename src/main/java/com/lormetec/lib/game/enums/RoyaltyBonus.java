/*
 * Royalty points by row and made hand, with display text. For the same hand the middle row pays
 * double the back row, for example a flush pays 4 at the back and 8 in the middle, and middle
 * trips add 2. Top-row pairs pay 1 for sixes, rising by one per rank to 9 for aces, and top trips
 * pay 10 for deuces, rising by one to 22 for aces.
 */
package com.lormetec.lib.game.enums;

public enum RoyaltyBonus
{

   backRoyalFlush(25, "Royal Flush"), backStraightFlush(15, "Straight Flush"), backQuads(10, "Quads"), backFullHouse(6, "Full House"), backFlush(4, "Flush"), backStraight(2, "Straight"), midRoyalFlush(50, "Royal Flush"), midStraightFlush(30, "Straight Flush"), midQuads(20, "Quads"), midFullHouse(12, "Full House"), midFlush(8, "Flush"), midStraight(4, "Straight"), midTrips(2, "Triple"), topSix(1, "Pair of Sixes"), topSeven(2, "Pair of Sevens"), topEight(3, "Pair of Eights"), topNine(4, "Pair of Nines"), topTen(5, "Pair of Tens"), topJack(6, "Pair of Jacks"), topQueen(7, "Pair of Queens"), topKing(8, "Pair of Kings"), topAce(9, "Pair of Aces"), topTripDeuces(10, "Triple Deuces"), topTripThrees(11, "Triple Threes"), topTripFours(12, "Triple Fours"), topTripFives(13, "Triple Fives"), topTripSixes(14, "Triple Sixes"), topTripSevens(15, "Triple Sevens"), topTripEights(16, "Triple Eights"), topTripNines(17, "Triple Nines"), topTripTens(18, "Triple Tens"), topTripJacks(19, "Triple Jacks"), topTripQueens(20, "Triple Queens"), topTripKings(21, "Triple Kings"), topTripAces(22, "Triple Aces"), ;

   private int bonus;
   private String desc;

   RoyaltyBonus(int bonus, String desc)
   {
      this.bonus = bonus;
      this.desc = desc;
   }

   public int getBonus()
   {
      return bonus;
   }

   public String getDescription()
   {
      return desc;
   }
}
