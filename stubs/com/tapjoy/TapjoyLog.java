// Stand-in for the Tapjoy SDK's log switch: when on, the stand-in logs each request it gets.
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	private static boolean enabled = false;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	static void i(String msg) {
		if (enabled)
			Log.i("Tapjoy", msg);
	}
}
