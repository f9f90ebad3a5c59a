// Stand-in for China Telecom's SMS billing SDK (CT): shows the tip in a confirm dialog. Cancel
// answers smsCancel; confirm answers unpaid (later, on the main looper) unless a test has called
// setPaid(true), when it shows okTip and answers smsOK.
package cn.game189.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SMS {
	public static final int SEND_FAILED = 1;
	public static final int USER_CANCELED = 2;
	private static boolean paid = false;

	/** For tests only: whether fees are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void checkFee(String uuid, final Activity activity, final SMSListener listener,
			final String feeCode, String tip, final String okTip) {
		new AlertDialog.Builder(activity)
			.setMessage(tip)
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final boolean ok = paid;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (ok) {
								Toast.makeText(activity, okTip, Toast.LENGTH_SHORT).show();
								listener.smsOK(feeCode);
							} else {
								listener.smsFail(feeCode, SEND_FAILED);
							}
						}
					});
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.smsCancel(feeCode, USER_CANCELED);
				}
			})
			.show();
	}
}
