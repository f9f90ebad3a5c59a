// Stand-in for the 91 platform SDK: the app's registration.
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	private int appId;
	private String appKey;
	private Context ctx;

	public void setAppId(int id) {
		appId = id;
	}

	public void setAppKey(String key) {
		appKey = key;
	}

	public void setCtx(Context context) {
		ctx = context;
	}
}
