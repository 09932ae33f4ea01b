/*
 * Carries the record of a finished match: the list of replay commands, how long the match and each
 * side took in milliseconds, when the match was created, a total score, and the ids of the game,
 * creator, opponent and user. Apart from the all-argument constructor, which copies the command
 * array, every member is a plain getter, a setter or toString.
 */
package com.lormetec.lib.dto;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Replay {
	public ReplayCommand[] replayCommands;
	/**
	 * Milliseconds the whole match took until it finished.
	 */
	public Long durationInMillis; //=Quante ms ha impiegato il match affinchè fosse terminato
	/**
	 * Milliseconds the creator took to set up their hand; durationOpponent is the same for the
	 * opponent.
	 */
	public Long durationCreator;  //=Quante ms ha impiegato il Creator per impostare il proprio hand
	public Long durationOpponent;//=Quante ms ha impiegato il Player per impostare il proprio hand
	/**
	 * Timestamp of the match.
	 */
	public Long createdGame; //=timestamp del match
	public Long total_score;
	public String gameId;
	/**
	 * User ids of the creator and of the opponent (the Player side).
	 */
	public String creatorId; //=user id del Creator
	public String opponentId; //=user id del Player
	public String userName;
	public String userId;

	public Replay() {
	}

	public Replay(ReplayCommand[] replayCommands, Long durationInMillis, Long durationCreator, Long durationOpponent, Long createdGame,
						Long total_score, String gameId, String creatorId, String opponentId, String userName, String userId) {
		// The array is cloned, so later changes to the caller's array do not reach this replay;
		// the ReplayCommand objects themselves are shared. A null array throws
		// NullPointerException.
		this.replayCommands = replayCommands.clone();
		this.durationInMillis = durationInMillis;
		this.durationCreator = durationCreator;
		this.durationOpponent = durationOpponent;
		this.createdGame = createdGame;
		this.total_score = total_score;
		this.gameId = gameId;
		this.creatorId = creatorId;
		this.opponentId = opponentId;
		this.userName = userName;
		this.userId = userId;
	}

	public Long getDurationInMillis() {
		return durationInMillis;
	}

	public void setDurationInMillis(Long durationInMillis) {
		this.durationInMillis = durationInMillis;
	}

	public Long getDurationCreator() {
		return this.durationCreator;
	}

	public void setDurationCreator(Long duration) {
		this.durationCreator = duration;
	}

	public Long getDurationOpponent() {
		return durationOpponent;
	}

	public void setDurationOpponent(Long duration) {
		this.durationOpponent = duration;
	}

	public Long getCreatedGame() {
		return createdGame;
	}

	public void setCreatedGame(Long createdGame) {
		this.createdGame = createdGame;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String id) {
		this.creatorId = id;
	}

	public String getOpponentId() {
		return opponentId;
	}

	public void setOpponentId(String id) {
		this.opponentId = id;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}


	public ReplayCommand[] getReplayCommands() {
		return replayCommands;
	}

	/**
	 * Unlike the constructor, keeps the caller's array itself, without cloning it.
	 */
	public void setReplayCommands(ReplayCommand[] replayCommands) {
		this.replayCommands = replayCommands;
	}

	public Long getTotal_score() {return total_score;}
	public void setTotal_score(Long total_score) {this.total_score = total_score;}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		// Arrays.toString prints each command and gives "null" for a null array.
		buff.append("Replay [replayCommands=" + Arrays.toString(replayCommands));
		buff.append(", durationInMillis=" + durationInMillis);
		buff.append(", durationCreator=" + durationCreator);
		buff.append(", durationOpponent=" + durationOpponent);
		buff.append(", createdGame=" + createdGame);
		buff.append(", total_score=" + total_score);
		buff.append(", gameId=" + gameId);
		buff.append(", creatorId=" + creatorId);
		buff.append(", opponentId=" + opponentId);
		buff.append(", userName=" + userName);
		buff.append(", userId=" + userId);
		buff.append("]");
		return buff.toString();
	}

	public String getUserId() {
		return this.userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}


}
