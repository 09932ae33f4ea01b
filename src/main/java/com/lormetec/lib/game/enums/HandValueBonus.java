/*
 * Base scores for poker hand categories, with display text; royal flush and straight flush share
 * 40000000, and high card scores zero.
 */
package com.lormetec.lib.game.enums;

public enum HandValueBonus
{
   royalFlush(40000000, "Royal Flush"), straightFlush(40000000, "Straight Flush"), quads(20000000, "Quads"), fullHouse(10000000, "Full House"), flush(5000000, "Flush"), straight(2500000, "Straight"), trips(1250000, "Triple"), twoPair(600000, "Two Pair"), onePair(300000, "One Pair"), highCard(0, "");

   private int bonus;
   private String desc;

   /**
    * onePair with KING gives 300000 times 12, which is 3600000; the largest, 40000000 times 13, is
    * 520000000 and fits in an int.
    */
   public int getMultiplicatorValue(CardValueBonus cardBonus)
   {
      return this.bonus * cardBonus.order;
   }

   HandValueBonus(int bonus, String desc)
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
