// Stand-in for the AdColony SDK: a video plays as a plain dialog; closing it ends the video,
// which tells the listeners its reward. Offering asks first.
package com.jirbo.adcolony;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a zone's video (the no-argument constructor takes the first configured zone) as a dialog;
 * Close reports the set reward, successful only if positive, to every listener.
 */
public class AdColonyVideoAd {
	private final String zone;

	public AdColonyVideoAd() {
		this(AdColony.zones.length > 0 ? AdColony.zones[0] : "");
	}

	public AdColonyVideoAd(String zoneId) {
		zone = zoneId;
	}

	public void offerV4VC(final AdColonyV4VCListener listener, final boolean postPopup) {
		new AlertDialog.Builder(AdColony.activity)
			.setTitle("AdColony")
			.setMessage("Watch a video for a reward?")
			.setPositiveButton("Watch", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showV4VC(listener, postPopup);
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}

	public void showV4VC(final AdColonyV4VCListener listener, boolean postPopup) {
		new AlertDialog.Builder(AdColony.activity)
			.setTitle("AdColony")
			.setMessage("Video " + zone)
			.setCancelable(false)
			.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					boolean success = AdColony.rewardAmount > 0;
					for (AdColonyV4VCListener each : AdColony.listeners)
						each.onV4VCResult(success, AdColony.rewardName, AdColony.rewardAmount);
					if (listener != null)
						listener.onV4VCResult(success, AdColony.rewardName, AdColony.rewardAmount);
				}
			})
			.show();
	}
}
