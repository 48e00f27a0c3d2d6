// Stand-in for com.selrotor.Drizzle, the entry of the bundled ad and analytics SDK (com.selrotor),
// whose strings are hidden and whose server can't be had. It starts nothing.
package com.selrotor;

import android.content.Context;

public class Drizzle {

	public static void start(Context context) {
	}
}
