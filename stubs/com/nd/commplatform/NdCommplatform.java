// Stand-in for the 91 platform SDK. Every answer comes later, on the main looper. The version
// check finds no update, and it and the sign-in need a network (without one they fail). Buying
// answers unpaid unless a test has called setPaid(true); what was bought is held here, and
// ownership queries and the use of holdings are computed from it.
package com.nd.commplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdProductOwnershipInfo;
import com.nd.commplatform.entry.NdProductUseResult;
import com.nd.commplatform.entry.NdVirtualPayResult;

import java.util.HashMap;
import java.util.Map;

public class NdCommplatform {
	public static final int ERROR_NETWORK = -102;
	public static final int ERROR_PAY_FAILED = -18003;
	public static final int ERROR_NOT_ENOUGH = -24001;
	private static final NdCommplatform instance = new NdCommplatform();
	private static boolean paid = false;
	private final Map<String, Integer> holdings = new HashMap<String, Integer>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public static NdCommplatform getInstance() {
		return instance;
	}

	/** For tests only: whether purchases are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void initial(int flag, NdAppInfo appInfo) {
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	private static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private <T> void answer(final NdCallbackListener<T> listener, final int code, final T result) {
		main.post(new Runnable() {
			public void run() {
				listener.callback(code, result);
			}
		});
	}

	private int held(String productId) {
		Integer count = holdings.get(productId);
		return count == null ? 0 : count;
	}

	/** Answers 0 (no update) when online. */
	public void ndAppVersionUpdate(Context context, NdCallbackListener<Integer> listener) {
		boolean online = isOnline(context);
		answer(listener, online ? 0 : ERROR_NETWORK, online ? 0 : null);
	}

	public void ndLogin(Context context, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		final int code = isOnline(context) ? 0 : ERROR_NETWORK;
		main.post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(code);
			}
		});
	}

	public void ndEnterPlatform(int flag, Context context) {
		new AlertDialog.Builder(context).setTitle("91").setMessage("91社区").setPositiveButton("关闭", null).show();
	}

	public void ndBuyCommodity(String productId, String title, int count, Context context,
			NdCallbackListener<NdVirtualPayResult> listener) {
		if (!paid) {
			answer(listener, ERROR_PAY_FAILED, null);
			return;
		}
		holdings.put(productId, held(productId) + count);
		answer(listener, 0, new NdVirtualPayResult());
	}

	public void ndGetUserProduct(String productId, Context context, NdCallbackListener<NdProductOwnershipInfo> listener) {
		answer(listener, 0, new NdProductOwnershipInfo(held(productId)));
	}

	public void ndProductIsPayed(String productId, Context context, NdCallbackListener<NdProductOwnershipInfo> listener) {
		ndGetUserProduct(productId, context, listener);
	}

	public void ndUseHolding(String productId, int count, String note, Context context,
			NdCallbackListener<NdProductUseResult> listener) {
		if (count <= 0 || held(productId) < count) {
			answer(listener, ERROR_NOT_ENOUGH, null);
			return;
		}
		holdings.put(productId, held(productId) - count);
		answer(listener, 0, new NdProductUseResult());
	}
}
