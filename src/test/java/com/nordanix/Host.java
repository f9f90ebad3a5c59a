package com.nordanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Plays Unity and the Android host for the tests. */
public final class Host {
	/** Starts the game activity afresh, as the launcher chain ends. */
	public static UnityLauncherActivity startGame() {
		GlucnIAP.iap = null;
		return Robolectric.buildActivity(UnityLauncherActivity.class).setup().get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity was told, "object.method(message)" each. */
	public static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses a button of the dialog shown and runs what it set off. */
	public static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** The shown view under root whose text is text, or null. */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text))
			return (TextView) root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
