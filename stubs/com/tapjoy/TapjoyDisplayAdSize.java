// Stand-in for the Tapjoy SDK: banner sizes, "<width>x<height>".
package com.tapjoy;

public class TapjoyDisplayAdSize {
	public static final String TJC_AD_BANNERSIZE_640X100 = "640x100";
}
