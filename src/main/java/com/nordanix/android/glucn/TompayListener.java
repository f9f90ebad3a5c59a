package com.nordanix.android.glucn;

/**
 * The answer of the MM confirm dialog.
 */
public interface TompayListener {
	void handleOk();
	void handleCancel();
	void handleFail();
}
