/*
 * Shows a full-screen landscape splash using the drawable named "logo", then after four seconds
 * opens DownloaderActivity and finishes itself. The delay runs on a background thread kept in
 * m_timer, and onDestroy interrupts it, so leaving the splash during the wait cancels the jump to
 * the downloader.
 */
package com.nordanix.android.glucn.CT;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.vending.expansion.downloader_impl.DownloaderActivity;

public class LogoActivity extends Activity
{
	ImageView m_mainView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {    
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout m_linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		m_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		m_linearLayout.setLayoutParams(params);
		
		setContentView(m_linearLayout);
		
		LinearLayout.LayoutParams m_rawParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);			// 位置参数
		
		m_mainView = new ImageView(this);
		m_mainView.setLayoutParams(m_rawParams);
		// Looks the image up by name at run time, so a drawable named "logo" must exist in this
		// package.
		int iResID = getApplicationContext().getResources().getIdentifier("logo", "drawable", getPackageName());
        m_mainView.setImageResource(iResID);

		m_linearLayout.addView(m_mainView);
		
		// 设置全屏
		{
			getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN
			);
		}
		
		// 设置方向
        {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
        }
		
        // 延时跳转线程
		m_timer = new Thread()
		{
			public void run()
			{
				try
				{
					// 4000 ms is the time the logo stays on screen before the jump.
					sleep(4000);// 休眠4秒
					Intent intent = new Intent(getApplicationContext(), DownloaderActivity.class);
		            startActivity(intent);
		            finish();// 可以在此finish掉这个activity
				}
				catch (InterruptedException e)
				{
						e.printStackTrace();
				}
			}
		};
		
		m_timer.start();
	}

	@Override
	protected void onResume() {
        // Reapplied on every resume, keeping the splash in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both branches are empty; only the superclass handles the change.
		if (getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if (getResources().getConfiguration().orientation == 
				Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending jump; once the sleep has finished the interrupt has no effect.
		m_timer.interrupt();	// 离开后不再跳转
		super.onDestroy();
	}

    Thread m_timer;
}
