// Stand-in for the AdColony SDK: the reward answer of a video.
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onV4VCResult(boolean success, String name, int amount);
}
