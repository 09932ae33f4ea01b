/*
 * Holds one side's three rows (top, middle, back) together with foul, scoop and fantasy flags and
 * its scores. A new Hand() starts with empty rows, every flag false and the scores at zero, and
 * unknown JSON properties are skipped when it is read.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Hand {
	
	public Row top = new Row();
	public Row middle = new Row();
	public Row back = new Row();
	public Boolean forceFoul = false;
	
	public Boolean isFoul = false;
	public Boolean isScoop = false;
	public Boolean isFantasyQualified = false;
	/**
	 * summary of all the points in the hand
	 */
	public Integer totalScore = 0;
	public Integer leaderboardScore = 0;
	public transient Statistics stats = new Statistics();
	public Float speedBonus = 0f;
	
	public Hand() {
	}

	/**
	 * Stores each argument as given, without copying, and accepts nulls.
	 */
	public Hand(Row top, Row middle, Row back, Boolean forceFoul, Boolean isFoul, Boolean isScoop,
			Boolean isFantasyQualified, Integer totalScore, Integer leaderboardScore, Float speedBonus, Statistics stats) {
		this.top = top;
		this.middle = middle;
		this.back = back;
		this.forceFoul = forceFoul;
		this.isFoul = isFoul;
		this.isScoop = isScoop;
		this.isFantasyQualified = isFantasyQualified;
		this.totalScore = totalScore;
		this.leaderboardScore = leaderboardScore;
		this.speedBonus = speedBonus;
		this.stats = stats;
	}



	/**
	 * Adds to the running total. A null totalScore or null score throws NullPointerException on
	 * unboxing.
	 */
	public void addTotalScore(Integer score) {
		this.totalScore += score;
	}
	
	/**
	 * Lists every field except stats.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("Hand ["); 
		buff.append("top=" + top);
		buff.append(", middle=" + middle);
		buff.append(", back=" + back);
		buff.append(", forceFoul=" + forceFoul);
		buff.append(", isFoul=" + isFoul);
		buff.append(", isScoop=" + isScoop);
		buff.append(", isFantasyQualified=" + isFantasyQualified);
		buff.append(", totalScore=" + totalScore);
		buff.append(", leaderboardScore=" + leaderboardScore);
		buff.append(", speedBonus=" + speedBonus);
		buff.append("]");
		return buff.toString();
	}
	
}
