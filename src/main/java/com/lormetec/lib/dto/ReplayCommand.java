/*
 * Wraps one Jackson ArrayNode, replayCmd, which stays null until it is set and is printed by
 * toString. Unknown JSON properties are ignored.
 */
package com.lormetec.lib.dto;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.node.ArrayNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplayCommand {

    public ArrayNode replayCmd;



    public ReplayCommand() {
    }


	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("ReplayCommand [replayCmd=" + replayCmd);
		buff.append("]");
		return buff.toString();
	}

}
