// Stand-in for the MM billing SDK: no carrier billing here, so an order answers unpaid
// (later, on the main looper) unless a test has called setPaid(true).
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	public static final int ORDER_OK = 0;
	public static final int ORDER_UNPAID = 1;
	private static final Purchase instance = new Purchase();
	private static boolean paid = false;

	public static Purchase getInstance() {
		return instance;
	}

	/** For tests only: whether orders are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void order(Context context, final String paycode, final OnPurchaseListener listener) {
		final int code = paid ? ORDER_OK : ORDER_UNPAID;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, paycode);
			}
		});
	}
}
