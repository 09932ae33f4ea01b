/*
 * Holds one row of a hand as strings for hand data, royalty and hand value, plus a points tally
 * that callers adjust with the add and remove helpers; unknown JSON properties are skipped on
 * read.
 */
package com.lormetec.lib.dto;

import com.lormetec.lib.game.CalcHandValue;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Row {

    public String handData;
    public String royalty;
    public String handValue;
    /**
     * The computed value object travels with the row in memory but is marked transient, unlike the
     * string fields.
     */
    public transient CalcHandValue calcHandValue;

	public Integer points = 0;
	
	public Row() {
		
	}

    public Row(String handData, String royalty, String handValue, CalcHandValue calcHandValue, Integer points) {
        this.handData = handData;
        this.royalty = royalty;
        this.handValue = handValue;
        this.calcHandValue = calcHandValue;
        this.points = points;
    }

    public String getHandData() {
		return handData;
	}

	public void setHandData(String handData) {
		this.handData = handData;
	}

	public String getRoyalty() {
		return royalty;
	}

	public void setRoyalty(String royalty) {
		this.royalty = royalty;
	}

	public String getHandValue() {
		return handValue;
	}

	public void setHandValue(String handValue) {
		this.handValue = handValue;
	}

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	/**
	 * Unboxes points for the arithmetic, so points must be non-null here; the five-argument
	 * constructor can set it to null.
	 */
	public void addPoints(int points) {
		this.points += points;
	}

	public void removePoint() {
		this.points--;
	}

	public void addPoint() {
		this.points++;
	}

    @Override
    public String toString() {
        return "Row [handData=" + handData + ", royalty=" + royalty + ", handValue=" + handValue + ", points=" + points + "]";
    }

 
    

}
