package com.torratec.serverstatusmonitorfree;

import java.util.Comparator;

/**
 * Orders server ids, which are creation times in milliseconds, oldest first.
 */
class SQZSortServerId implements Comparator<String> {
	public int compare(String strId1, String strId2) {
		try {
			return Long.valueOf(strId1).compareTo(Long.valueOf(strId2));
		} catch (Exception e) {
			return strId1.compareTo(strId2);
		}
	}
}
