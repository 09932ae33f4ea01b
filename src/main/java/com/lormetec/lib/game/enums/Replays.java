/*
 * Replay list kinds, each with an id and display text.
 */
package com.lormetec.lib.game.enums;

public enum Replays
{
	GlobalHighscore(0, "All Replays"), PrivateHighscore(1, "Top Replays"), PrivateByDate(2, "Latest Replays");

	int id;
	private final String text;

	Replays(int id, String text)
	{
		this.id = id;
		this.text = text;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Returns the display text, not the constant name, so valueOf cannot parse it back.
	 */
	@Override
	public String toString()
	{
		return text;
	}
	
	/**
	 * Only 0 to 2 are valid; anything else throws.
	 */
	public static Replays getByIndex(int i){
		switch(i){
			case 0:
				return GlobalHighscore;
			case 1:
				return PrivateHighscore;
			case 2:
				return PrivateByDate;
				
			default:
				throw new RuntimeException();
		}
	}
}
