// Stand-in for the MM billing SDK's result callback.
package mm.purchasesdk;

public interface OnPurchaseListener {
	void onBillingFinish(int code, String paycode);
}
