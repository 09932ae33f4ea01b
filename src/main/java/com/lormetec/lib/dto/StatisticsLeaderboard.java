/*
 * Three Long counters, leaderboard, games and score, all starting at zero; unknown JSON properties
 * are ignored on read.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatisticsLeaderboard {

	public Long leaderboard = 0L;
	public Long games = 0L;
	public Long score = 0L;

	public StatisticsLeaderboard() {

	}

}
