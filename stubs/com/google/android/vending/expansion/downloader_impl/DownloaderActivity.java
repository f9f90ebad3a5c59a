// Stand-in for the expansion-file downloader: there is no expansion file to fetch here,
// so it opens the game activity at once and finishes.
package com.google.android.vending.expansion.downloader_impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;

public class DownloaderActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, UnityLauncherActivity.class));
		finish();
	}
}
