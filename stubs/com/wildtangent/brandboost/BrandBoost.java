// Stand-in for the BrandBoost SDK, with no BrandBoost server. A campaign for the game is offered
// (later, on the main looper); once accepted, its item key is held. The hover is a plain label on
// the screen. launch runs the promotion in a plain dialog; closing it makes the item ready, and
// itemGranted gives the key up.
package com.wildtangent.brandboost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BrandBoost {
	private final Activity activity;
	private final BrandBoostCallbacks callbacks;
	private final String promotionPath;
	private final TextView hover;
	private BrandBoostAPI.Position position = BrandBoostAPI.Position.Center;
	private String itemKey = null;

	public BrandBoost(Activity activity, final GameSpecification spec, String deviceId, boolean testMode,
			BrandBoostCallbacks callbacks) {
		this.activity = activity;
		this.callbacks = callbacks;
		promotionPath = spec.partner + "/" + spec.site + "/" + spec.game;
		hover = new TextView(activity);
		hover.setText("BrandBoost");
		hover.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BrandBoost.this.callbacks.onBrandBoostHoverTapped();
			}
		});
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (BrandBoost.this.callbacks.onBrandBoostCampaignReady(promotionPath))
					itemKey = spec.game + ".item";
			}
		});
	}

	public void setHoverPosition(BrandBoostAPI.Position pos) {
		position = pos;
	}

	public void setAutoHover(boolean on) {
		if (hover.getParent() != null)
			((ViewGroup) hover.getParent()).removeView(hover);
		if (on)
			activity.addContentView(hover, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, position.gravity));
	}

	public String retrieveItemKey() {
		return itemKey;
	}

	public void launch() {
		if (itemKey == null)
			return;
		final String key = itemKey;
		new AlertDialog.Builder(activity)
			.setTitle("BrandBoost")
			.setMessage(promotionPath)
			.setCancelable(false)
			.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callbacks.onBrandBoostClosed(BrandBoostCallbacks.ClosedReason.Completed);
					callbacks.onBrandBoostItemReady(key);
				}
			})
			.show();
	}

	public void itemGranted(String key) {
		if (key != null && key.equals(itemKey))
			itemKey = null;
	}

	public void shutdown() {
		setAutoHover(false);
		itemKey = null;
		callbacks.onBrandBoostClosed(BrandBoostCallbacks.ClosedReason.Shutdown);
	}
}
