/*
 * Lists game speeds with a numeric index; getByIndex searches linearly and throws
 * IllegalArgumentException for any index but 0.
 */
package com.lormetec.lib.game.enums;

public enum GameSpeed
{
	Normal(0);

	private final int index;

	private GameSpeed(int index)
	{
		this.index = index;
	}


	public int getIndex()
	{
		return index;
	}
	
    public static GameSpeed getByIndex(int index){
		for (GameSpeed gameSpeed : GameSpeed.values()) {
			if (gameSpeed.getIndex() == index)
				return gameSpeed;
		}
		throw new IllegalArgumentException("invalid index");
	}

}
