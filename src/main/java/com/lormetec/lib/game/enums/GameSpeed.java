package com.lormetec.lib.game.enums;

public enum GameSpeed
{
	Normal(0);

	private final int i;

	private GameSpeed(int i)
	{
		this.i = i;
	}


	public int getIndex()
	{
		return i;
	}
	
    /**
     * Only Normal (0) exists, so any other index throws IllegalArgumentException.
     */
    public static GameSpeed getByIndex(int index){
		GameSpeed[] values = GameSpeed.values();
		for (GameSpeed gameS : values) {
			if (gameS.getIndex() == index)
				return gameS;
		}
		throw new IllegalArgumentException("invalid index");
	}

}
