package com.lormetec.lib.game.enums;

import com.lormetec.lib.game.GameFacade;

public enum CardRow
{
	/**
	 * maxCards is the row capacity: three on top, five in the middle and bottom, for each side.
	 */
	CreatorTop(3, GameFacade.Player.Creator, RowType.Top), CreatorMiddle(5, GameFacade.Player.Creator, RowType.Middle), CreatorBottom(5, GameFacade.Player.Creator, RowType.Bottom),

	PlayerTop(3, GameFacade.Player.Player, RowType.Top), PlayerMiddle(5, GameFacade.Player.Player, RowType.Middle), PlayerBottom(5, GameFacade.Player.Player, RowType.Bottom);

	private final GameFacade.Player p;
	private final RowType t;

	CardRow(int maxCards, GameFacade.Player p, RowType t)
	{
		this.maxCards = maxCards;
		this.p = p;
		this.t = t;
	}

	int maxCards;

	public int getMaxCards()
	{
		return maxCards;
	}

	public GameFacade.Player getPlayer()
	{
		return p;
	}

	public RowType getRowType()
	{
		return t;
	}

	/**
	 * Maps index 0, 1, 2 to top, middle, bottom for the given side. Any other index throws
	 * RuntimeException.
	 */
	public static CardRow getByIndex(GameFacade.Player p, int index)
	{
		switch (p)
		{
			case Creator:
				switch(index){
					case 0:	return CardRow.CreatorTop;					
					case 1:	return CardRow.CreatorMiddle;					
					case 2: return CardRow.CreatorBottom;					
				}
				break;
			case Player:
				switch(index){
					case 0:	return CardRow.PlayerTop;					
					case 1:	return CardRow.PlayerMiddle;					
					case 2: return CardRow.PlayerBottom;					
				}
				break;
		}
		throw new RuntimeException();
	}

}
