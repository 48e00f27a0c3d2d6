// Stand-in for the instantcoffee analytics SDK's obfuscated entry a.a(Context, String), which no
// registry serves: it records and sends nothing.
package instantcoffee;

import android.content.Context;

public class a {

	public static void a(Context context, String key) {
	}
}
