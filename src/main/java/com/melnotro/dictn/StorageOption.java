/*
 * Pairs a numeric id with a storage type, where each type keeps an Android array resource id in
 * arrayRes.
 */
package com.melnotro.dictn;

import com.kaiboyule.c11120001.R;

public final class StorageOption {
	public enum StorageType {
		EXTERNAL(R.array.lineColorValues),
		INTERNAL(R.array.lineColor);
		
		final int arrayRes;
		private StorageType(int arrayRes) {
			this.arrayRes = arrayRes;
		}
	}
	
	public final long id;
	public final StorageType type;
	public StorageOption(long id, StorageType type) {
		this.id = id;
		this.type = type;
	}
}
