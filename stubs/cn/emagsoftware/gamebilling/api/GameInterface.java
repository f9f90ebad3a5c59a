// Stand-in for China Mobile's game billing SDK (CM). There is no carrier billing here: an order
// answers unpaid (later, on the main looper) unless a test has called setPaid(true); an item that
// cannot be bought again, once paid, stays owned. Exit asks in a dialog; music follows the ringer.
package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public class GameInterface {
	public interface BillingCallback {
		void onBillingSuccess();
		void onBillingFail();
		void onUserOperCancel();
	}

	public interface GameExitCallback {
		void onConfirmExit();
		void onCancelExit();
	}

	private static Activity activity;
	private static boolean paid = false;
	private static final Set<String> owned = new HashSet<String>();

	public static void initializeApp(Activity gameActivity, String gameName, String cpName, String telephone) {
		activity = gameActivity;
	}

	/** For tests only: whether orders are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void doBilling(boolean useSms, boolean isRepeated, String index, final BillingCallback callback) {
		final boolean ok = paid || (!isRepeated && owned.contains(index));
		if (ok && !isRepeated)
			owned.add(index);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok)
					callback.onBillingSuccess();
				else
					callback.onBillingFail();
			}
		});
	}

	public static void exit(final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
			.setMessage("确认退出游戏吗?")
			.setCancelable(false)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onConfirmExit();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onCancelExit();
				}
			})
			.show();
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
	}

	public static boolean isMusicEnabled() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}
}
