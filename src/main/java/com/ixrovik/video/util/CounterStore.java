/*
 * Keeps a shared map of integer counts by key, where a key never set, or removed by clear, reads
 * as 0 instead of null.
 */
package com.ixrovik.video.util;

import java.util.HashMap;

public class CounterStore {
	public static CounterStore instance = new CounterStore();

	public HashMap<String, Integer> counts = new HashMap<String, Integer>();

	public int getCount(String key) {
		Integer value = counts.get(key);

		return value != null ? value : 0;
	}

	public void setCount(String key, int value) {
		counts.put(key, value);
	}

	public void clear() {
		counts.clear();
	}
}
