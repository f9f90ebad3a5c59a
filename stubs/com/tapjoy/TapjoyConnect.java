// Stand-in for the Tapjoy SDK, with no Tapjoy server. Answers come later, on the main looper.
// A banner is a plain view of the size set. The points balance starts at 0 and grows only by
// awardTapPoints (a test's call); balance requests need a network and are answered through
// AAds's callbacks. Offers and the featured app show in plain dialogs.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nordanix.plugins.AAds;

/**
 * Each requestTapjoyConnect call replaces the single instance, while the points balance is static
 * and outlives it. getDisplayAd builds, on the main looper, a view sized from the "WxH" string,
 * then signals the setHandler handler if showImmediately is pending, as showBannerAd does at once.
 * Point queries and spends answer on the main looper through AAds's callbacks and fail when
 * offline.
 */
public class TapjoyConnect {
	private static TapjoyConnect instance = null;
	private static Handler handler = null;
	private static int balance = 0;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Context context;
	private String adSize = TapjoyDisplayAdSize.TJC_AD_BANNERSIZE_640X100;
	private View bannerView = null;
	private boolean showWhenDelivered = false;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		TapjoyLog.i("connect " + appId);
		instance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	private static void notifyHandler() {
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	private boolean isOnline() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void setBannerAdSize(String size) {
		adSize = size;
	}

	public void getDisplayAd() {
		final String[] size = adSize.split("x");
		main.post(new Runnable() {
			public void run() {
				int width = Integer.parseInt(size[0]);
				int height = Integer.parseInt(size[1]);
				View view = new View(context);
				view.setBackgroundColor(0xFF2E7D32);
				view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				bannerView = view;
				TapjoyDisplayAd.PREVIOUS_RECEIVED_WIDTH = width;
				TapjoyDisplayAd.PREVIOUS_RECEIVED_HEIGHT = height;
				if (showWhenDelivered) {
					showWhenDelivered = false;
					notifyHandler();
				}
			}
		});
	}

	public boolean didReceiveDisplayAdData() {
		return bannerView != null;
	}

	public View getBannerAdView() {
		return bannerView;
	}

	public void showBannerAd() {
		notifyHandler();
	}

	public void showImmediately() {
		showWhenDelivered = true;
	}

	public void cancelShowImmediately() {
		showWhenDelivered = false;
	}

	public void initVideoAd() {
	}

	public void setVideoCacheCount(int count) {
	}

	public void actionComplete(String actionId) {
		TapjoyLog.i("actionComplete " + actionId);
	}

	private void showDialog(String message) {
		new AlertDialog.Builder(context).setTitle("Tapjoy").setMessage(message).setPositiveButton("Close", null).show();
	}

	public void showOffers() {
		showDialog("Offers");
	}

	public void getFeaturedApp() {
		showDialog("Featured app");
	}

	/** For tests only: points the user earned. */
	public void awardTapPoints(int amount) {
		balance += amount;
	}

	public void getTapPoints() {
		main.post(new Runnable() {
			public void run() {
				if (isOnline())
					AAds.getUpdatePoints("points", balance);
				else
					AAds.getUpdatePointsFailed("no network");
			}
		});
	}

	public void spendTapPoints(final int amount) {
		main.post(new Runnable() {
			public void run() {
				if (!isOnline()) {
					AAds.getSpendPointsResponseFailed("no network");
				} else if (amount > balance) {
					AAds.getSpendPointsResponseFailed("balance too low");
				} else {
					balance -= amount;
					AAds.getSpendPointsResponse("points", balance);
				}
			}
		});
	}
}
