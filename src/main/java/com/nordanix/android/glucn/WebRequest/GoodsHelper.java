/*
 * Opens the activation-code screen. Init must run first: it stores the activity in a new singleton
 * and passes the goods sender to WebActivity. Start then launches WebActivity from that activity.
 */
package com.nordanix.android.glucn.WebRequest;

import android.app.Activity;
import android.content.Intent;

public class GoodsHelper {
	public static GoodsHelper m_instance = null;
	public Activity m_activity = null;

	public static void Init(Activity activity, GameSenderInterface sender) {
		m_instance = new GoodsHelper();
		m_instance.m_activity = activity;
		WebActivity.SetListener(sender);
	}

	// 打开激活码兑换界面
	public static void Start() {
		m_instance.m_activity.startActivity(new Intent(m_instance.m_activity, WebActivity.class));
	}
}
