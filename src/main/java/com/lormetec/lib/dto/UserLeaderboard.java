/*
 * Trimmed user view with id, nick, flag, avatar and six StatisticsLeaderboard slots, the same
 * count as User's stats; unknown JSON properties are ignored on read.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLeaderboard {

    public String id;
    public String nick;
    private Integer flagIndex = -1;

    public String fbookId;
    public Integer avatar = -1;

    public StatisticsLeaderboard[] stats = { new StatisticsLeaderboard(), new StatisticsLeaderboard(), new StatisticsLeaderboard(), new StatisticsLeaderboard(), new StatisticsLeaderboard(), new StatisticsLeaderboard() };

    public UserLeaderboard() {

    }

	/**
	 * Returns -1 as stored when unset, unlike User, which substitutes a random index.
	 */
	public Integer getFlagIndex() {
		return flagIndex;
	}

	public void setFlagIndex(Integer flagIndex) {
		this.flagIndex = flagIndex;
	}

}
