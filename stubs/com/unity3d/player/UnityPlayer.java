// Stand-in for the Unity engine's player (com.unity3d.player): Unity itself cannot run here.
// It keeps the current activity, and logs every message sent to Unity on one line, tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity = null;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}
