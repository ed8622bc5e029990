package com.lanberio.type;

import java.util.HashMap;
import java.util.Map;

/**
 * A vote's question kind ("qt" of the vote start) and the number of choices it offers.
 */
public class QuestionType {
	/**
	 * Maps a question kind to its number of choices; kind 2 gives 4. Unknown kinds have no entry.
	 */
	public static Map<Integer, Integer> questionMap = new HashMap<Integer, Integer>();

	static {
		questionMap.put(0, 2);
		questionMap.put(1, 3);
		questionMap.put(2, 4);
		questionMap.put(3, 5);
	}
}
