/*
 * Holds one Long per poker hand category, from onePair up to royalFlush, each starting at zero. It
 * is a plain JSON data holder whose only method, toString, lists all nine values.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HandValue {

	public Long onePair = 0L;
	public Long twoPair = 0L;
	public Long trips = 0L; // Three of a kind
	public Long straight = 0L;
	public Long flush = 0L;
	public Long fullHouse = 0L;
	public Long quads = 0L;
	public Long straightFlush = 0L;
	public Long royalFlush = 0L;
	
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("HandValue [onePair=" + onePair);
		buff.append(", twoPair=" + twoPair);
		buff.append(", trips=" + trips);
		buff.append(", straight=" + straight);
		buff.append(", flush=" + flush);
		buff.append(", fullHouse=" + fullHouse);
		buff.append(", quads=" + quads);
		buff.append(", straightFlush=" + straightFlush);
		buff.append(", royalFlush=" + royalFlush);
		buff.append("]");
		return buff.toString();
	}
}
