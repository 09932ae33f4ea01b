/*
 * Names six card rows, top, middle and bottom for each of the two sides, each carrying its card
 * limit (three for top, five for middle and bottom), its owning side and its RowType.
 */
package com.lormetec.lib.game.enums;

import com.lormetec.lib.game.GameFacade;

public enum CardRow
{
	CreatorTop(3, GameFacade.Player.Creator, RowType.Top), CreatorMiddle(5, GameFacade.Player.Creator, RowType.Middle), CreatorBottom(5, GameFacade.Player.Creator, RowType.Bottom),

	PlayerTop(3, GameFacade.Player.Player, RowType.Top), PlayerMiddle(5, GameFacade.Player.Player, RowType.Middle), PlayerBottom(5, GameFacade.Player.Player, RowType.Bottom);

	private final GameFacade.Player player;
	private final RowType rowType;

	CardRow(int maxCards, GameFacade.Player player, RowType rowType)
	{
		this.maxCards = maxCards;
		this.player = player;
		this.rowType = rowType;
	}

	int maxCards;

	public int getMaxCards()
	{
		return maxCards;
	}

	public GameFacade.Player getPlayer()
	{
		return player;
	}

	public RowType getRowType()
	{
		return rowType;
	}

	/**
	 * Index 0, 1 and 2 map to top, middle and bottom of the given side; any other index, for
	 * either side, falls through to the RuntimeException.
	 */
	public static CardRow getByIndex(GameFacade.Player player, int index)
	{
		switch (player)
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
