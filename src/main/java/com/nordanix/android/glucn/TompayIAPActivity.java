package com.nordanix.android.glucn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class TompayIAPActivity {
	/**
	 * Shows the message with the two buttons on the activity. Cancel and back both answer
	 * handleCancel; handleFail answers when the dialog cannot be shown.
	 */
	public static void showMyDialog(Activity activity, String message, String okText, String cancelText,
			final TompayListener listener) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(message);
			builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.handleOk();
				}
			});
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.handleCancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.handleCancel();
				}
			});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
			listener.handleFail();
		}
	}
}
