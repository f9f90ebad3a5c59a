// Stand-in for the PlayHaven SDK, with no PlayHaven server: a placement shows on the main looper
// in a plain dialog, and closing it is the dismissal that didDismissContentWithin answers from.
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class PHPublisherContentRequest {
	private static long lastDismissed = -1;
	private final Activity activity;
	private final String placement;
	private boolean overlayImmediately = false;

	public PHPublisherContentRequest(Activity activity, String placement) {
		this.activity = activity;
		this.placement = placement;
	}

	public void setOverlayImmediately(boolean overlay) {
		overlayImmediately = overlay;
	}

	public void send() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
					.setTitle("PlayHaven")
					.setMessage(placement)
					.setPositiveButton("Close", null)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							lastDismissed = SystemClock.uptimeMillis();
						}
					})
					.show();
			}
		});
	}

	public static boolean didDismissContentWithin(long range) {
		return lastDismissed >= 0 && SystemClock.uptimeMillis() - lastDismissed <= range;
	}
}
