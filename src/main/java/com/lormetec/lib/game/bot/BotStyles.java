/*
 * Contract for bot strategies that place one card or a starting set into a Game.
 */
package com.lormetec.lib.game.bot;

import com.lormetec.lib.dto.Game;

import java.util.List;

public interface BotStyles
{
	Game putBestRow(Game hand,
			int cardValue);

	Game putStartingHand(Game hand,
			List<Integer> list);
}
