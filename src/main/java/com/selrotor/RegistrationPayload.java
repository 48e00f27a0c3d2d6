/*
 * Holds an app id, an app key and the creation time in milliseconds, and turns them into a map of
 * four entries for whatever consumes ItemInfo. The timestamp is fixed at construction, so payloads
 * built from the same arguments at different milliseconds are unequal.
 */
package com.selrotor;

import java.util.HashMap;
import java.util.Map;

final class RegistrationPayload implements ItemInfo {
	private final String appId;
	private final String appKey;


	private final long timestamp;

	RegistrationPayload(String applicationName, String packId) {
		this.appId = applicationName;
		this.appKey = packId;
		
		this.timestamp = System.currentTimeMillis();
	}

	@Override
	public final Map<String, Object> toMap() {
		// A new map on each call, so callers can change it without affecting this payload. The
		// first entry is always the integer 2.
		Map<String, Object> eventData = new HashMap<>();
		eventData.put(decodeString('\0' , 1 , 0).intern(), 2);
		eventData.put(decodeString('\u80a0' , 1 , 1).intern(), appId);
		eventData.put(decodeString('\u9ac6' , 1 , 2).intern(), appKey);
		eventData.put(decodeString('\uc00f' , 2 , 3).intern(), timestamp);
		return eventData;
	}


	private static char[] charTable = new char[]{};
	private static long mask = -5259898155718253203L;


	// Decodes an obfuscated string from the character table.
	private static String decodeString(char firstChar, int randomness, int offset) {
		char[] chars = new char[randomness];

		int index = 0;
		while (index < randomness) {
			chars[index] = (char) (charTable[offset + index] ^ index * mask ^ firstChar);
			index++;
		}

		return new String(chars);
	}


	@Override
	public final boolean equals(Object object) {
		boolean shouldEquate;
		if (this == object) {
			shouldEquate = true;
		} else if (object == null) {
			shouldEquate = false;
		} else {
			if (getClass() != object.getClass()) {
				shouldEquate = false;
			} else {
				RegistrationPayload payload = (RegistrationPayload) object;

				// appId is dereferenced without a null check here and in hashCode, so a null appId
				// throws, while appKey may be null.
				if (timestamp != payload.timestamp) {
					shouldEquate = false;
				} else if (!appId.equals(payload.appId)) {
					shouldEquate = false;
				} else {
					shouldEquate = (appKey != null ? appKey.equals(payload.appKey) : payload.appKey == null);
				}
			}
		}
		return shouldEquate;
	}

	@Override
	public final int hashCode() {
		int result;
		int hashInit = appId.hashCode() * 31;
		result = appKey != null ? appKey.hashCode() : 0;
		
		// Folds the long into an int by XORing its high and low 32 bits. With an appId hash of 1
		// and a null key, the result is (31 + 0) * 31 + shift = 961 + shift.
		int shift = (int) (timestamp ^ timestamp >>> 32);
		return (hashInit + result) * 31 + shift;
	}
}
