/*
 * Describes one participant: an id, a VIP level, counters and the Hand holding that participant's
 * three rows. The default constructor creates a fresh empty Hand, and unknown JSON properties are
 * skipped when it is read.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Player {
	public String id;
	
	/**
	 * Stays null until it is set.
	 */
	public Integer vip_level;
	public Long rankedHandCount = -1L; // how many ranked hand did this player play
	/**
	 * Has no getter or setter and is reached only as a public field and through toString.
	 */
	public Long games = 0L;
	
	public Hand hand = new Hand();
	
	public Player() {
	}

	/**
	 * Keeps the given Hand reference as is. The other fields keep their defaults: vip_level null,
	 * rankedHandCount -1 and games 0.
	 */
	public Player(String id, Hand hand) {
		this.id = id;
		this.hand = hand;
		
	}
	
	
	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}

	public Hand getHand() {
		return hand;
	}

	public void setHand(Hand hand) {
		this.hand = hand;
	}

	
	public Integer getVip_level() {
		return vip_level;
	}

	public void setVip_level(Integer vip_level) {
		this.vip_level = vip_level;
	}
	
	public Long getRankedHandCount() {
		return rankedHandCount;
	}


	public void setRankedHandCount(Long rankedHandCount) {
		this.rankedHandCount = rankedHandCount;
	}


	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("Player [id=" + id);
		buff.append(", vip_level=" + vip_level);
		buff.append(", rankedHandCount=" + rankedHandCount);
		buff.append(", games=" + games);
		buff.append(", hand=" + hand);
		buff.append("]");
		return buff.toString();
	}
}
