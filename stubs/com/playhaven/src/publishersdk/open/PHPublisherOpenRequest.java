// Stand-in for the PlayHaven SDK, with no PlayHaven server: the session's open request, which
// needs the token and secret and is logged (tag "PlayHaven").
package com.playhaven.src.publishersdk.open;

import android.app.Activity;
import android.util.Log;

import com.playhaven.src.common.PHConfig;

public class PHPublisherOpenRequest {
	public PHPublisherOpenRequest(Activity activity) {
	}

	public void send() {
		if (PHConfig.token == null || PHConfig.token.equals("") || PHConfig.secret == null || PHConfig.secret.equals(""))
			Log.e("PlayHaven", "open refused: no token or secret");
		else
			Log.i("PlayHaven", "open " + PHConfig.token);
	}
}
