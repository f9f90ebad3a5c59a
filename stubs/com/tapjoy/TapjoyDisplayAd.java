// Stand-in for the Tapjoy SDK: the size of the banner delivered last.
package com.tapjoy;

public class TapjoyDisplayAd {
	public static int PREVIOUS_RECEIVED_WIDTH = 0;
	public static int PREVIOUS_RECEIVED_HEIGHT = 0;
}
