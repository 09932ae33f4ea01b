/*
 * Declares one game session's operations: starting it with a buddyId, reading and setting its
 * stage, and dealing five cards or one card.
 */
package com.lormetec.lib.game;

import java.util.List;

public interface GameFacade {

	void initGame(String buddyId);

	GameState getState();

	enum GameState {
		initGame, fiveCardFirst, fiveCardSecond, singleCard, finishedGame,lastCard, fiveCardThird
	}

	List<Integer> get5Cards();

	interface CheckPing {
		void isPing();
	}

	Integer getSingleCard();

	void setState(GameState state);

	enum Player {
		Player(0), Creator(1);

		private final int index;

		Player(int index) {
			this.index = index;
		}
		
		/**
		 * Index 0 gives Creator and index 1 gives Player.
		 */
		public Player getOpposite() {
			return index == 0 ? Creator : Player;
		}
	}
}
