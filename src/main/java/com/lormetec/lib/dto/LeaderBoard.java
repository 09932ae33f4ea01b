/*
 * Holds four Long values (allTime, monthly, weekly, daily), each starting at zero, with plain
 * getters and setters for JSON binding and a toString that lists all four.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderBoard {

	public Long allTime = 0L;
	public Long monthly = 0L;
	public Long weekly = 0L;
	public Long daily = 0L;
	
	public Long getAllTime() {
		return allTime;
	}
	public void setAllTime(Long allTime) {
		this.allTime = allTime;
	}
	public Long getMonthly() {
		return monthly;
	}
	public void setMonthly(Long monthly) {
		this.monthly = monthly;
	}
	public Long getWeekly() {
		return weekly;
	}
	public void setWeekly(Long weekly) {
		this.weekly = weekly;
	}
	public Long getDaily() {
		return daily;
	}
	public void setDaily(Long daily) {
		this.daily = daily;
	}
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("LeaderBoard [allTime=" + allTime);
		buff.append(", monthly=" + monthly);
		buff.append(", weekly=" + weekly);
		buff.append(", daily=" + daily);
		buff.append("]");
		return buff.toString();
	}
	
}
