package com.nordanix.android.glucn.MMSDK;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Hands the MM billing result to PurchaseActivity.handler, with the text to show.
 */
public class MMSDKPurchaseListener implements OnPurchaseListener {
	@Override
	public void onBillingFinish(int code, String paycode) {
		if (code == Purchase.ORDER_OK)
			PurchaseActivity.handler.obtainMessage(PurchaseActivity.BILL_FINISH_SUCCESS, "购买成功").sendToTarget();
		else
			PurchaseActivity.handler.obtainMessage(PurchaseActivity.BILL_FINISH_FAILED, "购买失败, 错误码: " + code).sendToTarget();
	}
}
