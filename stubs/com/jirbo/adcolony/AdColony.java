// Stand-in for the AdColony SDK, with no AdColony server: the zones, the reward listeners, and
// the reward a video gives, which is none unless a test has called setV4VCReward.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony {
	static Activity activity = null;
	static String[] zones = new String[0];
	static final List<AdColonyV4VCListener> listeners = new ArrayList<AdColonyV4VCListener>();
	static String rewardName = "";
	static int rewardAmount = 0;

	public static void configure(Activity gameActivity, String appVersion, String[] ids) {
		activity = gameActivity;
		zones = ids;
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		listeners.add(listener);
	}

	/** For tests only: the reward a finished video gives. */
	public static void setV4VCReward(String name, int amount) {
		rewardName = name;
		rewardAmount = amount;
	}
}
