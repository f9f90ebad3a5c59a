// Stand-in for the PlayHaven SDK: its settings.
package com.playhaven.src.common;

public class PHConfig {
	public static String sdk_version = "stand-in";
	public static String token = null;
	public static String secret = null;
}
