// Stand-in for the BrandBoost SDK: what it tells the game.
package com.wildtangent.brandboost;

public interface BrandBoostCallbacks {
	enum ClosedReason { Completed, Shutdown }

	void onBrandBoostClosed(ClosedReason reason);
	boolean onBrandBoostCampaignReady(String promotionPath);
	void onBrandBoostHoverTapped();
	void onBrandBoostItemReady(String itemKey);
}
