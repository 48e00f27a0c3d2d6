// Stand-in for the instantcoffee analytics SDK, which no registry serves: it records and sends nothing.
package instantcoffee;

import android.content.Context;

public class Sdk {

	public static void init(Context context, String key) {
	}
}
