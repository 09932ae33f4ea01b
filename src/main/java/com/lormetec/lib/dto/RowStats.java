/*
 * Per-row counters with every Long starting at 0 and a fresh HandValue, so a new instance can be
 * added to without null checks; unknown JSON properties are ignored on read.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RowStats {
	public Long score = 0L;
	public Long proScore = 0L;
	public Long won = 0L;
	public Long lost = 0L;
	public Long royalty = 0L;
	public Long tie = 0L;
	public HandValue handValue = new HandValue();

	public RowStats() {

	}

	@Override
	public String toString() {
		return "RowStats [score=" + score + ", proScore=" + proScore + ", won=" + won + ", lost=" + lost
				+ ", royalty=" + royalty + ", tie=" + tie + ", handValue=" + handValue + "]";
	}

}
