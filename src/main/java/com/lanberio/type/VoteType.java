package com.lanberio.type;

import java.util.HashMap;
import java.util.Map;

/**
 * A room broadcast's type "t" and the message that handles it: 35 vote start, 36 vote end, 37 vote
 * closed, 38 vote counts.
 */
public class VoteType {
	/**
	 * Maps a message name to its broadcast "t" number. Look up by name, not by number.
	 */
	public static Map<String, Integer> voteMap = new HashMap<String, Integer>();

	static {
		voteMap.put("voteStart", 35);
		voteMap.put("voteEnd", 36);
		voteMap.put("voteClose", 37);
		voteMap.put("voteInfo", 38);
	}
}
