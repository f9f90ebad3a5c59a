/*
 * Tests the start of the CT build. The first test walks the logo, downloader and game launcher
 * chain, building each activity from the intent the previous one started. It checks that the game
 * ends up as Unity's current activity, with the CM provider and a goods sender set. The second
 * test checks which provider GlucnIAP.Init picks for each explicit type string, then for each SIM
 * operator code when the type is null.
 */
package com.nordanix.android.glucn.CT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.nordanix.Host;
import com.nordanix.android.glucn.CM.GlucnIAP_CM;
import com.nordanix.android.glucn.MM.GlucnIAP_MM;
import com.nordanix.android.glucn.MMSDK.GlucnIAP_MMSDK;
import com.nordanix.android.glucn.WebRequest.WebActivity;
import com.nordanix.android.glucn._91.GlucnIAP_91;
import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static Activity openNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	@Test
	public void launcherChainReachesTheGameWithCMAndTheGoodsSender() throws Exception {
		// Clears static state that another test may have left, so the provider and the goods
		// sender checked below are set by this run of the chain.
		GlucnIAP.iap = null;
		WebActivity.SetListener(null);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertNotNull(logo.m_mainView.getDrawable());
		// Waits for the logo's timer thread to finish, so the logo has already asked for the next
		// activity before openNext reads it.
		logo.m_timer.join();
		Activity downloader = openNext(logo);
		// The downloader starts the game itself; the test only builds that game from the intent
		// the downloader started.
		Activity game = openNext(downloader);

		assertTrue(downloader.isFinishing());
		assertTrue(game instanceof UnityLauncherActivity);
		assertSame(game, UnityPlayer.currentActivity);
		assertTrue(GlucnIAP.iap instanceof GlucnIAP_CM);
		assertNotNull(WebActivity.m_goodsSender);
	}

	@Test
	public void initChoosesTheProviderByTypeOrBySim() {
		Activity game = Host.startGame();
		// Only the lowercase types pick their own provider; the test expects CT for "CM", the same
		// as for "ct".
		String[] types = { "ct", "mm", "cm", "mmsdk", "91", "CM" };
		Class<?>[] providers = { GlucnIAP_CT.class, GlucnIAP_MM.class, GlucnIAP_CM.class, GlucnIAP_MMSDK.class, GlucnIAP_91.class, GlucnIAP_CT.class };
		for (int i = 0; i < types.length; i++) {
			GlucnIAP.Init(game, types[i]);
			assertEquals(types[i], providers[i], GlucnIAP.iap.getClass());
		}

		// The first three codes expect CM. The next three, an unlisted code ("46001") and an empty
		// operator all expect CT.
		String[] operators = { "46000", "46002", "46007", "46003", "46005", "46011", "46001", "" };
		Class<?>[] bySim = { GlucnIAP_CM.class, GlucnIAP_CM.class, GlucnIAP_CM.class, GlucnIAP_CT.class, GlucnIAP_CT.class, GlucnIAP_CT.class, GlucnIAP_CT.class, GlucnIAP_CT.class };
		for (int i = 0; i < operators.length; i++) {
			shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operators[i]);
			GlucnIAP.Init(game, null);
			assertEquals(operators[i], bySim[i], GlucnIAP.iap.getClass());
		}
	}
}
