/*
 * Membership tiers whose ids run opposite to declaration order: Gold 0, Silver 1, Free 2;
 * getByIndex throws on any other id.
 */
package com.lormetec.lib.game.enums;

public enum VipLevel
{
	Free(2), Silver(1), Gold(0);

	int id;

	private VipLevel(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public static VipLevel getByIndex(int id)
	{
		for (VipLevel vipLevel : VipLevel.values()) {
			if (vipLevel.getId() == id)
				return vipLevel;
		}
		throw new RuntimeException();
	}

	/**
	 * Prints the id, so Gold shows as "0".
	 */
	@Override
	public String toString()
	{
		return String.valueOf(id);
	}
}
