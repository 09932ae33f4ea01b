/*
 * Aggregate counters for a set of games, all starting at zero, with a best game, two averages and
 * per-row breakdowns; nothing here updates them, and unknown JSON properties are skipped on read.
 */
package com.lormetec.lib.dto;

import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Statistics {

    public Long games = 0L;
    public Long proScore = 0L;
    public Long score = 0L;
    public Long topScore = 0L;
    public Long tie = 0L;
    public Long won = 0L;
    public Long lost = 0L;
    public Long scoop = 0L;
    public Long foul = 0L;
    public Long royalty = 0L;
    public Long fantasy = 0L;

    public Long leaderboard = 0L;

    /**
     * Left null until a best game is assigned, unlike the other fields, which all start with a
     * value.
     */
    public Game bestHand;
    
    public Double average = 0.0;
    public Double proAverage = 0.0;

    /**
     * Three RowStats at indexes 0 to 2, each built up front; User's leaderboard trimming sets this
     * to null.
     */
    public RowStats[] rows = { new RowStats(), new RowStats(), new RowStats() };
    public HandValue handValue = new HandValue();


    public Statistics() {

    }

	@Override
	public String toString() {
		return "Statistics [games=" + games + ", proScore=" + proScore + ", score=" + score + ", topScore=" + topScore
				+ ", tie=" + tie + ", won=" + won + ", lost=" + lost + ", scoop=" + scoop + ", foul=" + foul
				+ ", royalty=" + royalty + ", fantasy=" + fantasy + ", leaderboard=" + leaderboard + ", bestHand="
				+ bestHand + ", average=" + average + ", proAverage=" + proAverage + ", rows=" + Arrays.toString(rows)
				+ ", handValue=" + handValue + "]";
	}


}
