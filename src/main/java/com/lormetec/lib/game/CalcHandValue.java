package com.lormetec.lib.game;

import com.lormetec.lib.dto.HandValue;
import com.lormetec.lib.dto.RowStats;
import com.lormetec.lib.game.bot.BotMatcher;
import com.lormetec.lib.game.enums.CardValueBonus;
import com.lormetec.lib.game.enums.HandValueBonus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Calculates the HandValue depending on the currently played cards.
 */
public class CalcHandValue {

    public RowStats rowStats = new RowStats();
    /**
     * biggest possible sum of the side card bonuses next to one pair (ace, king and queen)
     */
    public final static int BIGGEST_POSSIBLE_SIDECARDS_ONEPAIR = CardValueBonus.ACE.getBonus()
            + CardValueBonus.KING.getBonus() + CardValueBonus.QUEEN.getBonus();
    private Integer middleVsTopHandValue;
    private CardValueBonus pairValueBonusOne;
    private boolean isLowestStraightPossible;
    private CardValueBonus pairValueBonusTwo;
    private ArrayList<Integer> cardList = new ArrayList<Integer>();
    private Integer highestCard = 0;
    private ArrayList<Integer> unpairedCardList = new ArrayList<Integer>();
    private Integer handValue = 0;
    private HandValueBonus mainValueBonus = HandValueBonus.highCard;
    public enum PairType {
        HighCard, OnePair, TwoPair, Trips, Quads, FullHouse
    }
    ;
    private PairType pairType = null;


    /**
     * The cast throws ClassCastException for any other List. The list is kept, not copied, so
     * doCalc sorts and reverses the caller's list in place.
     */
    public CalcHandValue(List<Integer> cardList) {
        this.cardList = (ArrayList<Integer>)cardList;
    }

    private void calcHandValue() {
        // isFiveCardHand comes first, so smaller hands never become straights or flushes and never
        // set the lowest straight flag.
        if (isFiveCardHand() && isStraight()) {
            if (isStraightFlush()) {
                rowStats.handValue.straightFlush++;
                mainValueBonus = HandValueBonus.straightFlush;
                // An A-2-3-4-5 straight flush also has its highest card in 49 to 52, so the lowest
                // straight flag keeps it out of royal flush.
                if (highestCard.equals(52) || highestCard.equals(51)
                        || highestCard.equals(50) || highestCard.equals(49)) {
                    if (!isLowestStraightPossible) {
                        mainValueBonus = HandValueBonus.royalFlush;
                    }
                }
            } else {
                rowStats.handValue.straight++;
                mainValueBonus = HandValueBonus.straight;
            }
            // Shares the cardList object rather than copying it.
            unpairedCardList = cardList;

        } else if (isFiveCardHand() && isFlush()) {
            rowStats.handValue.flush++;
            mainValueBonus = HandValueBonus.flush;
            unpairedCardList = cardList;

        } else {
            // we got a pairType when we enter here - so no flush
            switch (getPairType()) {
                case HighCard:
                    unpairedCardList = cardList;
                    setMiddleVsTopHandValue(2, 0);
                    break;
                case OnePair:
                    rowStats.handValue.onePair++;
                    // One step of the pair's order weighs as much as the best possible side cards.
                    int tmpHandValue = BIGGEST_POSSIBLE_SIDECARDS_ONEPAIR * pairValueBonusOne.getOrder();
                    mainValueBonus = HandValueBonus.onePair;
                    handValue += tmpHandValue;
                    // The sub hand holds only the highest side card once the two smallest are
                    // dropped, and it has no pair. So the pair's weight and the one pair bonus are
                    // passed in as bonusValue.
                    setMiddleVsTopHandValue(2, tmpHandValue + HandValueBonus.onePair.getBonus());
                    break;
                case TwoPair:
                    rowStats.handValue.twoPair++;
                    mainValueBonus = HandValueBonus.twoPair;
                    handValue += (pairValueBonusOne.getBonus() * 14);
                    handValue += (pairValueBonusTwo.getBonus() * 14);
                    // A four-card two pair has no side card. Cards are sorted high to low, so
                    // index 0 is the highest side card.
                    if (unpairedCardList.size() != 0) {
                        // add side card value
                        handValue += (CardValueBonus.getCardValue(unpairedCardList.get(0)).getOrder());
                    }
                    break;
                case Trips:
                    rowStats.handValue.trips++;
                    mainValueBonus = HandValueBonus.trips;
                    handValue += CardValueBonus.ACE.getMultiplicatorValue(pairValueBonusOne)
                            * 2;
                    break;
                case Quads:
                    rowStats.handValue.quads++;
                    mainValueBonus = HandValueBonus.quads;
                    handValue += CardValueBonus.ACE.getMultiplicatorValue(pairValueBonusOne);
                    break;
                case FullHouse:
                    rowStats.handValue.fullHouse++;
                    mainValueBonus = HandValueBonus.fullHouse;
                    handValue += CardValueBonus.ACE.getMultiplicatorValue(pairValueBonusOne)
                            + pairValueBonusTwo.getBonus();
                    break;
            }
        }
        handValue += (mainValueBonus != null) ? mainValueBonus.getBonus() : 0;
        // two pair already got its side card value above; a lowest straight gets no high card bonus
        if (mainValueBonus != HandValueBonus.twoPair && !isLowestStraightPossible) {
            handValue += getHighCardValueBonusOfUnpairedCards();
        }
    }

    /**
     * Create middleVsTopHandValue (will be used in comparison when there are runners) for each row again to not mess up with it the values
     *
     * @param countLossCards number of the smallest unpaired cards left out
     * @param bonusValue     the lowest up to two cards value - or in case of one pair one pair bonus cause pair should always win more hand bonus values
     */
    private void setMiddleVsTopHandValue(int countLossCards, int bonusValue) {
        // Only five-card hands get a middleVsTopHandValue; otherwise it stays null.
        if (isFiveCardHand()) {
            ArrayList<Integer> cardListSubSet = removeSmallestCards(countLossCards);
            StringBuilder cardListSubSetString = new StringBuilder("");
            for (Integer cardAsInt : cardListSubSet) {
                cardListSubSetString.append(";" + cardAsInt.toString());
            }
            if (cardListSubSetString.length() == 0) {
                // Reached when no unpaired cards are left after the removal.
                middleVsTopHandValue = 0;
            } else {
                // substring(1) drops the leading ";". The sub hand has at most three cards, so its
                // own setMiddleVsTopHandValue does nothing and this goes only one level deep.
                // Example: high card 52,40,30,20,10 gives "52;40;30".
                CalcHandValue rowStatsCalcTmp = new CalcHandValue(cardListSubSetString.substring(1));
                rowStatsCalcTmp.doCalc();
                middleVsTopHandValue = rowStatsCalcTmp.getHandValue() + bonusValue;
            }
        }
    }

    private ArrayList<Integer> removeSmallestCards(int countLossCards) {
        // Work on a copy. For high card, straight and flush, unpairedCardList is the same object
        // as cardList, so removing from it directly would drop cards from the hand itself.
        ArrayList<Integer> cardListSubSet = (ArrayList<Integer>) unpairedCardList.clone();
        // getSmallest
        for (int i = 0; i < countLossCards; i++) {
            // 99 is above every card from 1 to 52, so the first card compared always becomes the
            // smallest. On an empty list nothing matches and remove does nothing.
            Integer smallestValue = 99;
            for (Integer cardAsInt : cardListSubSet) {
                smallestValue = (cardAsInt >= smallestValue) ? smallestValue : cardAsInt;
            }
            // smallestValue is an Integer, so this calls remove(Object) and deletes that card. An
            // int here would call remove(int) and delete by index instead.
            cardListSubSet.remove(smallestValue);
        }
        return cardListSubSet;
    }

    /**
     * Null or blank input leaves cardList empty, and doCalc then gives high card with no side card
     * bonus.
     */
    public CalcHandValue(String cardList) {
        if (cardList == null || cardList.trim().length() == 0) {
            return;
        }
        this.cardList = initCardList(cardList);
    }

    /**
     * @param cardList
     * @Desc sets the highest card in the cardlist
     */
    private Integer initHighestCard(ArrayList<Integer> cardList) {
        for (Integer cardAsInt : cardList) {
            if (cardAsInt > highestCard) {
                highestCard = cardAsInt;
            }
        }
        return highestCard;
    }

    /**
     * @param cardList
     * @Desc fills the cardlist from a ";" separated string of card numbers
     */
    private ArrayList<Integer> initCardList(String cardList) {
        // Integer.valueOf throws NumberFormatException on any non-numeric piece, including an
        // empty piece from a leading ";".
        String[] cards = cardList.split("[;]");

        for (String cardStr : cards) {
            Integer cardAsInt = Integer.valueOf(cardStr);
            this.cardList.add(cardAsInt);
        }
        return this.cardList;
    }

    /**
     * The sort must run before calcHandValue. getPairType walks the cards high to low, so the
     * first pair it finds is the higher one. handValue and the rowStats counters are only ever
     * added to, so calling doCalc again adds a second time.
     */
    public void doCalc() {
        initHighestCard(cardList);
        Collections.sort(cardList);
        Collections.reverse(cardList);
        calcHandValue();

    }

    /**
     * Primary you need to subtract 4 to get the next card which is in straight. With every 0-3 (inclusiv) you need to
     * substract 1 because of the color order.
     */
    public boolean isStraight() {
        int highestCardRun = highestCard;
        // ajust color if there are too loss (because of color order if there would be no loss) to get previous cards in straight
        int colourIndex = getHandColorIndex(highestCard);
        // Colour 0 (cards 4, 8, ..., 52) is mapped to 4, so highestCardRun - colourIndex is the
        // top card of the next lower rank. Both 52 and 50 probe 48 down to 45.
        colourIndex = (colourIndex == 0) ? 4 : colourIndex;
        int actualCardCount = 1;
        // This starting value covers A-2-3-4-5, which the loop below cannot find because the ace
        // sits far above the low cards.
        boolean isStraight = isAce2345(highestCardRun);
        for (int i = 0; i < 5; i++) {
            // The run advances only when the next lower rank is present. After a gap,
            // highestCardRun stays put, every later pass fails the same check, and the run ends.
            if (handContainsCardValue(highestCardRun - colourIndex)
                    || handContainsCardValue(highestCardRun - colourIndex - 1)
                    || handContainsCardValue(highestCardRun - colourIndex - 2)
                    || handContainsCardValue(highestCardRun - colourIndex - 3)) {
                actualCardCount++;
                isStraight = actualCardCount == 5 ? true : isStraight;
                highestCardRun = highestCardRun - 4;
            }

        }
        return isStraight;
    }

    /**
     * if the hand contains A2345 then the lowest straight is flagged
     */
    private boolean isAce2345(int highestCardRun) {
        boolean ace2345 = highestCardRun > 48; // A2345 must be in the higher cards
        if (ace2345) {
            ace2345 = false;
            int lastCard = 1;
            int actualCardCount = 1;
            // The ace counts as the first card, then one card is needed from each of the ranks
            // 1-4, 5-8, 9-12 and 13-16.
            for (int i = 0; i < 4; i++) {
                if (handContainsCardValue(lastCard) || handContainsCardValue(lastCard + 1)
                        || handContainsCardValue(lastCard + 2) || handContainsCardValue(lastCard + 3)) {
                    actualCardCount++;
                    if (actualCardCount == 5) {
                        // Read later for royal flush and the high card bonus. This flag is only
                        // ever set to true, never reset.
                        isLowestStraightPossible = true;
                        ace2345 = true;
                        break;
                    }
                    lastCard = lastCard + 4;
                }
            }
        }
        return ace2345;
    }

    /**
     * if there is a straight and this hand contains 5 same colors
     */
    public boolean isStraightFlush() {
        return this.isFlush() && this.isStraight();
    }

    /**
     * This hand contains 5 same colors
     */
    public boolean isFlush() {
        // Only meaningful on five cards; calcHandValue checks isFiveCardHand first.
        return countSameColorOfHighestCard() == 5;
    }

    public boolean isFiveCardHand() {
        return cardList.size() == 5;
    }

    public BotMatcher createBotMatcher() {
        // This is the instance's own list, so the removal below also shrinks cardList for any
        // later call.
        List<Integer> cardList = this.cardList;
        // remove unpaired cards for botmatcher check
        for (Integer unpairedCard : unpairedCardList) {
            if (cardList.contains(unpairedCard)) {
                cardList.remove(unpairedCard);
            }
        }

        // 1 pair for botmatcher check
        List<Integer> onePairCardList = new ArrayList<Integer>(); // for botmatcher
        // Needs a pair found by doCalc; pairValueBonusOne is null otherwise.
        int onePairCardStartRange = this.getPairValueBonusOne().getOrder() * 4;
        onePairCardList.add(onePairCardStartRange); // for botmatcher


        return new BotMatcher(onePairCardList, cardList,unpairedCardList,
                BotMatcher.MatchType.PairOrStr8);
    }

    /**
     * Count how many cards are the same color as the highestCard.
     */
    private int countSameColorOfHighestCard() {

        return countSameColorOccurences(getHandColorIndex(highestCard));
    }

    /**
     * Cards are sorted from low to high bottom up. Modul 4 is the color.
     */
    private int getHandColorIndex(int cardValueAsInt) {
        // Gives 0 to 3. With ranks in blocks of four, equal remainders mean equal colour.
        return cardValueAsInt % 4;
    }

    /**
     * calc how many cards has the same color
     */
    private int countSameColorOccurences(int colorIndex) {
        int colorCount = 0;
        for (Integer cardAsInt : cardList) {
            colorCount = ((cardAsInt % 4) == colorIndex) ? colorCount + 1 : colorCount;
        }
        return colorCount;
    }

    private boolean handContainsCardValue(Integer cardValueAsInt) {
        // Rejects the probes of isStraight that reach 0 and below at the lowest ranks.
        if (cardValueAsInt <= 0 || cardValueAsInt > 52) {
            return false;
        }
        for (Integer cardAsInt : cardList) {
            if (cardAsInt.equals(cardValueAsInt)) {
                return true;
            }
        }
        return false;
    }


    public Integer getHighestCard() {
        return highestCard;
    }

    public ArrayList<Integer> getCardList() {
        return cardList;
    }

    /**
     * The result is cached, so the first call fixes it. If it runs before doCalc has sorted
     * cardList, the pair found first may be the lower one.
     */
    public PairType getPairType() {
        if (pairType != null) {
            return pairType;
        }
        pairType = PairType.HighCard;

        for (Integer cardAsInt : cardList) {

            // Counts the cards of this card's rank, the card itself included, and collects all
            // others as unpaired.
            Integer pairListFirstCardStartRange = getFirstPositionOfCardsWithSameValue(cardAsInt);
            List<Integer> newUnpairedCardList = new ArrayList<Integer>();
            int countPairs = 0;
            for (Integer cardAsIntPair : cardList) {
                // everytime a match (even including the same card) then the pair count is counting up
                if (cardAsIntPair.equals(pairListFirstCardStartRange)
                        || cardAsIntPair.equals(pairListFirstCardStartRange + 1)
                        || cardAsIntPair.equals(pairListFirstCardStartRange + 2)
                        || cardAsIntPair.equals(pairListFirstCardStartRange + 3)) {
                    countPairs++;
                }
                else {
                    newUnpairedCardList.add(cardAsIntPair);
                }
            }
            setResultTypeAndHandValueAndUnpairedList(cardAsInt, countPairs, newUnpairedCardList);

        }
        pairType = isOnePairTwoPair(pairType);
        pairType = isTripsFullHouse(pairType);
        return pairType;
    }

    /**
     * Helper Method for getPairType
     */
    private void setResultTypeAndHandValueAndUnpairedList(Integer cardAsInt, int countPairs,
            List<Integer> newUnpairedCardList) {
        // Quads always win. Trips replace an earlier pair, so pairValueBonusOne always ends up as
        // the trips rank and the pair stays in the unpaired list for isTripsFullHouse. A pair is
        // taken only if it is the first one seen.
        if (countPairs == 4) {
            pairType = PairType.Quads;
            setPairValueBonus(cardAsInt, newUnpairedCardList);

        }
        else if (countPairs == 3) {
            if (pairType != PairType.Quads) {
                if (pairType != PairType.Trips) {
                    pairType = PairType.Trips;
                    setPairValueBonus(cardAsInt, newUnpairedCardList); // bigger pair after set
                }
            }
        }
        else if (countPairs == 2) {
            if (pairType != PairType.Trips && pairType != PairType.Quads && pairType != PairType.OnePair) {
                pairType = PairType.OnePair;
                setPairValueBonus(cardAsInt, newUnpairedCardList); // bigger pair after set
            }
        }
    }

    private void setPairValueBonus(Integer cardAsInt, List<Integer> newUnpairedCardList) {
        pairValueBonusOne = CardValueBonus.getCardValue(cardAsInt);
        unpairedCardList = new ArrayList<Integer>();
        unpairedCardList.addAll(newUnpairedCardList);
    }

    /**
     * helper method for getPairType
     *
     * @param pairType
     */
    private PairType isOnePairTwoPair(PairType pairType) {
        if (pairType == PairType.OnePair) { // OnePair + TwoPair case - only necessary if we had oneOrTwoPair result
            ArrayList<Integer> newUnpairedCardList = new ArrayList<Integer>();
            for (Integer cardAsInt : unpairedCardList) {

                CardValueBonus compareFurtherCard = CardValueBonus.getCardValue(getFirstPositionOfCardsWithSameValue(cardAsInt));
                int countPair = 0;
                for (Integer checkAgainstUnpairedCard : unpairedCardList) {
                    if (CardValueBonus.getCardValue(checkAgainstUnpairedCard).equals(compareFurtherCard)) {
                        countPair++;
                    }
                }
                if (countPair == 1) { // a card without a partner stays unpaired
                    newUnpairedCardList.add(cardAsInt);
                }
                // Both cards of the second pair reach this line and set the same value.
                if (countPair == 2) {
                    pairValueBonusTwo = CardValueBonus.getCardValue(cardAsInt);
                    pairType = PairType.TwoPair;
                }
            }
            unpairedCardList = newUnpairedCardList;
        }
        return pairType;
    }

    /**
     * helper method for getPairType
     *
     * @param cardAsInt
     */
    private Integer getFirstPositionOfCardsWithSameValue(Integer cardAsInt) {
        // Maps a card to the lowest card of its rank: 7 -> 5, 8 -> 5, 1 -> 1. The rank then spans
        // start to start + 3.
        Integer pairListFirstCardStartRange = cardAsInt % 4;
        pairListFirstCardStartRange = (pairListFirstCardStartRange == 0) ?
                cardAsInt - 4 : cardAsInt - pairListFirstCardStartRange;
        pairListFirstCardStartRange++;
        return pairListFirstCardStartRange;
    }

    /**
     * helper method for getPairType
     *
     * @param pairType
     */
    private PairType isTripsFullHouse(PairType pairType) {
        if (pairType == PairType.Trips) { // IF TRIPS THEN BUILD UP THE FULL HOUSE
            boolean pairWinner = false;
            for (Integer cardAsInt : unpairedCardList) {
                Integer pairListFirstCardStartRange = getFirstPositionOfCardsWithSameValue(cardAsInt);

                int countPairs = 0;
                for (Integer checkAgainstUnpairedCard : unpairedCardList) {
                    for (int i = 0; i < 4; i++) {
                        if (checkAgainstUnpairedCard.equals(pairListFirstCardStartRange + i)) {
                            countPairs++;
                        }
                    }
                }
                // a pair next to the trips makes a full house
                if (countPairs > 1) {
                    pairValueBonusTwo = CardValueBonus.getCardValue(cardAsInt);
                    pairType = PairType.FullHouse;
                    pairWinner = true;
                }
            }
            // Cleared after the loop because changing unpairedCardList inside the for-each would
            // throw ConcurrentModificationException. A full house then gets no side card bonus.
            if (pairWinner) {
                unpairedCardList.clear();
            }
        }
        return pairType;
    }

    private Integer getHighCardValueBonus(List<Integer> cardList) {
        Integer unpairedCardsHighCardsValue = 0;
        for (Integer cardAsInt : cardList) {
            unpairedCardsHighCardsValue += CardValueBonus.getCardValue(cardAsInt).getBonus();
        }
        return unpairedCardsHighCardsValue;
    }

    /**
     * calculates the sum of all cards of watched unpaired cardvalueBonus
     */
    public Integer getHighCardValueBonusOfUnpairedCards() {
        return getHighCardValueBonus(unpairedCardList);
    }

    public CardValueBonus getPairValueBonusOne() {
        return pairValueBonusOne;
    }

    public CardValueBonus getPairValueBonusTwo() {
        return pairValueBonusTwo;
    }

    public Integer getHandValue() {
        return handValue;
    }

    public HandValueBonus getMainValueBonus() {
        return mainValueBonus;
    }

    public Integer getMiddleVsTopHandValue() {
        return middleVsTopHandValue;
    }


}
