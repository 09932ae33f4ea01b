/*
 * Holds references, set once in the constructor, to three card lists (matched, useable, unuseable)
 * and a MatchType; BotStyleMedium puts the useable list on the bottom row and sends the unuseable
 * list to card-by-card placement.
 */
package com.lormetec.lib.game.bot;

import java.util.List;

public class BotMatcher
{

	private final List<Integer> matchCards;
	private final List<Integer> useableCards;
	private final List<Integer> unuseableCards;
	private final MatchType type;

	public BotMatcher(	List<Integer> matchCards,
						List<Integer> useableCards,
						List<Integer> unuseableCards,
						MatchType type)
	{
		super();
		this.matchCards = matchCards;
		this.useableCards = useableCards;
		this.unuseableCards = unuseableCards;
		this.type = type;
	}

	public List<Integer> getMatchCards()
	{
		return matchCards;
	}

	public List<Integer> getUseableCards()
	{
		return useableCards;
	}

	public List<Integer> getUnuseableCards()
	{
		return unuseableCards;
	}

	public MatchType getType()
	{
		return type;
	}

   public enum MatchType
   {
      Flush, PairOrStr8
   }
}
