/*
 * Leaderboard periods with ids 0 to 6 in declaration order.
 */
package com.lormetec.lib.game.enums;

public enum LeaderBoard
{
	Daily(0), Weekly(1), Monthly(2), Quaterly(3), Yearly(4), All(5), GoldenClub(6);

	int id;

	private LeaderBoard(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Returns null rather than throwing when no id matches.
	 */
	public static LeaderBoard getByIndex(int index){
		for (LeaderBoard board : LeaderBoard.values()) {
			if (board.getId() == index)
				return board;
		}
		return null;		
	}
	
}
