/*
 * Exercises the AAds plugin under Robolectric: custom banners whose image and tap action come from
 * a text file on a loopback HTTP server, display sizing, the Tapjoy banner and points, PlayHaven
 * placements, AdColony rewards, the BrandBoost hover and the debug switch. Each test starts with
 * Host.startGame, drives AAds through its static calls, then checks views, dialogs, log lines and
 * the strings Host.unity() returns. Downloads are polled with short sleeps. The Tapjoy and
 * PlayHaven stubs post their answers to the main looper, so most steps are followed by idle().
 */
package com.nordanix.plugins;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.nordanix.Host.idle;
import static com.nordanix.Host.message;
import static com.nordanix.Host.press;
import static com.nordanix.Host.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jirbo.adcolony.AdColony;
import com.nordanix.Host;
import com.playhaven.src.common.PHConfig;
import com.sun.net.httpserver.HttpServer;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AAdsTest {
	private View root() {
		return UnityPlayer.currentActivity.getWindow().getDecorView();
	}

	/** The shown view whose background is a bitmap, the custom banner. */
	private static View banner(View view) {
		if (view.isShown() && view.getBackground() instanceof BitmapDrawable)
			return view;
		// Depth-first in child order, so the first match wins; for a view that is not a group, the
		// instanceof test ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = banner(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		// A null result is what the hide checks assert: no shown view with a bitmap background
		// remains.
		return null;
	}

	private static int bannerWidth(View banner) {
		// Reads the bitmap's own width, not the view's, so it tells which image is on screen: 64
		// for the served PNG, 640 while pressed.
		return ((BitmapDrawable) banner.getBackground()).getBitmap().getWidth();
	}

	/** Serves path=body pairs on loopback; returns the base address. */
	private static String serve(final Object... pathsAndBodies) throws Exception {
		// Port 0 takes a free port, so each server in a test gets its own.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Arguments come in pairs, a path and then its body bytes; an odd count throws
		// ArrayIndexOutOfBoundsException on the last path.
		for (int i = 0; i < pathsAndBodies.length; i += 2) {
			final byte[] body = (byte[]) pathsAndBodies[i + 1];
			server.createContext((String) pathsAndBodies[i], exchange -> {
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
		}
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A black RGB image of the given size, encoded as PNG; png(64, 10) is the 64-wide image
		// that bannerWidth later reports.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private static void waitFor(int slot) throws Exception {
		// At most 200 polls 20 ms apart, about 4 s; on timeout it returns quietly and the caller's
		// assertion reports the failure.
		for (int i = 0; i < 200 && !AAds.IsAdAvailable(slot); i++)
			Thread.sleep(20);
	}

	private static void waitForDialog(int shownBefore) throws Exception {
		// Runs the main looper each round, because the PlayHaven stub posts its dialog there.
		for (int i = 0; i < 200 && ShadowDialog.getShownDialogs().size() == shownBefore; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	private static MotionEvent touch(int action) {
		// A touch at (5, 5) with zero times and no meta state; the coordinates come back as
		// 5.0|5.0 in the tap message.
		return MotionEvent.obtain(0, 0, action, 5, 5, 0);
	}

	@Test
	public void customBannerShowsTapsAndHides() throws Exception {
		Host.startGame();
		// A "logo" source makes the slot available at once, with no download, as the next
		// assertion shows.
		AAds.C_Init("Ads", 0, "logo", "");
		assertTrue(AAds.IsAdAvailable(0));
		// Width 320 with height 0: the height follows the 640x100 original, 320 * 100 / 640 = 50,
		// and the slot counts as scaled.
		AAds.SetupAd(0, 320, 0, Gravity.BOTTOM, -1);
		assertEquals(640, AAds.GetOriginalWidth(0));
		assertEquals(100, AAds.GetOriginalHeight(0));
		assertEquals(320, AAds.GetDisplayWidth(0));
		assertEquals(50, AAds.GetDisplayHeight(0));
		assertTrue(AAds.IsScaled(0));

		String images = serve("/main.png", png(64, 10));
		String ads = serve("/ad.txt", (images + "/main.png|shop").getBytes(StandardCharsets.UTF_8));
		AAds.C_Init("Ads", 1, ads + "/ad.txt", "logo");
		waitFor(1);
		AAds.C_SetText(1, "Play", 0, 0, 14, Color.RED);
		AAds.C_ShowAd(1);
		idle();
		assertTrue(AAds.IsAdActive(1));
		assertFalse(AAds.IsScaled(1));
		assertTrue(Host.find(root(), "Play").isShown());
		assertEquals(Color.RED, Host.find(root(), "Play").getCurrentTextColor());
		View banner = banner(root());
		// While pressed, the banner shows a 640-wide bitmap, the width slot 0's logo reported;
		// releasing it brings back the 64-wide served image and sends the tap.
		banner.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(640, bannerWidth(banner));
		banner.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals(64, bannerWidth(banner));
		// The tap reaches Unity as slot|action|x|y, where the action is the second field of the ad
		// file.
		assertEquals(Collections.singletonList("Ads.onCustomBannerTap(1|shop|5.0|5.0)"), unity());

		AAds.HideAd(1);
		idle();
		assertFalse(AAds.IsAdActive(1));
		assertNull(banner(root()));
		// Slot 9 is the slot the Tapjoy tests read; a custom init there does not let C_ShowAd
		// activate it.
		AAds.C_Init("Ads", 9, "logo", "");
		AAds.C_Init("Ads", 10, "logo", "");
		AAds.C_ShowAd(9);
		idle();
		assertFalse(AAds.IsAdActive(9));
	}

	@Test
	public void displaySizeKeepsTheRatioAndFitsTheScreen() {
		Host.startGame();
		// Against the logo's 640x100: slot 2 keeps the given 200x20; slot 3, with no size, and
		// slot 4, with only height 940, both get 320x50, the 640:100 ratio at width 320; slot 5's
		// height 940 drops to 470, and the ratio gives width 470 * 640 / 100 = 3008.
		int[][] setups = { { 200, 20 }, { 0, 0 }, { 0, 940 }, { 100, 940 } };
		int[][] shown = { { 200, 20 }, { 320, 50 }, { 320, 50 }, { 3008, 470 } };
		for (int slot = 2; slot < 6; slot++) {
			AAds.C_Init("Ads", slot, "logo", "");
			AAds.SetupAd(slot, setups[slot - 2][0], setups[slot - 2][1], 0, -1);
			assertEquals("slot " + slot, shown[slot - 2][0], AAds.GetDisplayWidth(slot));
			assertEquals("slot " + slot, shown[slot - 2][1], AAds.GetDisplayHeight(slot));
		}
	}

	@Test
	public void bannerTextFileNeedsExactlyImageAndAction() throws Exception {
		Host.startGame();
		String images = serve("/main.png", png(64, 10));
		String ads = serve("/none.txt", (images + "/main.png").getBytes(StandardCharsets.UTF_8),
				"/three.txt", (images + "/main.png|a|b").getBytes(StandardCharsets.UTF_8),
				"/good.txt", (images + "/main.png|buy").getBytes(StandardCharsets.UTF_8));
		AAds.C_Init("Ads", 6, ads + "/none.txt", "");
		AAds.C_Init("Ads", 7, ads + "/three.txt", "");
		AAds.C_Init("Ads", 8, ads + "/good.txt", "");
		waitFor(8);
		// Extra time after slot 8 is ready, so that a slower load of slot 6 or 7 would have
		// finished before the checks.
		Thread.sleep(200);
		assertFalse(AAds.IsAdAvailable(6));
		assertFalse(AAds.IsAdAvailable(7));
		assertTrue(AAds.IsAdAvailable(8));
	}

	@Test
	public void tapjoyBannerShowsHidesAndFollowsTheSize() {
		Host.startGame();
		AAds.SetDebug(true);
		AAds.TJ_Init("Ads", "app", "key");
		idle();
		assertTrue(AAds.IsAdAvailable(9));
		assertEquals(640, AAds.GetOriginalWidth(9));
		AAds.TJ_ShowBannerAd();
		idle();
		View shown = TapjoyConnect.getTapjoyConnectInstance().getBannerAdView();
		assertTrue(AAds.IsAdActive(9));
		assertTrue(shown.isShown());
		AAds.HideAd(9);
		idle();
		assertFalse(AAds.IsAdActive(9));
		assertFalse(shown.isShown());
		// Hiding leaves the connect instance holding a different banner view from the one that was
		// shown.
		assertNotSame(shown, TapjoyConnect.getTapjoyConnectInstance().getBannerAdView());
		AAds.TJ_SetBannerSize("320x50");
		idle();
		assertEquals(320, AAds.GetOriginalWidth(9));

		AAds.TJ_ShowOffers();
		assertEquals("Offers", message());
		AAds.TJ_ShowFeaturedApp();
		assertEquals("Featured app", message());
		AAds.TJ_ActionComplete("level1");
		assertEquals("actionComplete level1", last("Tapjoy"));
		AAds.SetDebug(false);
	}

	private static String last(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private static String points(int total) {
		return "Ads.onTapJoyPointsReceived(" + total + ")";
	}

	@Test
	public void tapjoyPointsAreSpentStoredAndReported() {
		Host.startGame();
		AAds.TJ_Init("Ads", "app", "key");
		AAds.TJ_ClearPoints();
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(50);
		// Four GetPoints calls yield just two reports of 50: two of the calls are made back to
		// back before the looper runs, and one comes right after ClearPoints.
		AAds.TJ_GetPoints();
		AAds.TJ_GetPoints();
		idle();
		AAds.TJ_GetPoints();
		idle();
		AAds.TJ_ClearPoints();
		AAds.TJ_GetPoints();
		idle();
		assertEquals(Arrays.asList(points(50), points(50)), unity());
	}

	@Test
	public void tapjoyFailuresReportWhatIsStoredAndEndTheCycle() {
		Host.startGame();
		ConnectivityManager network = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		AAds.TJ_Init("Ads", "app", "key");
		AAds.TJ_ClearPoints();
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(30);
		AAds.TJ_GetPoints();
		idle();
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(20);
		AAds.TJ_GetPoints();
		// Runs only the first queued main-looper task while still online; the tasks left in the
		// queue run at the next idle with no active network, where the stub's points requests
		// fail.
		shadowOf(Looper.getMainLooper()).runOneTask();
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		idle();
		AAds.TJ_GetPoints();
		idle();
		shadowOf(network).setActiveNetworkInfo(online);
		AAds.TJ_GetPoints();
		idle();
		AAds.TJ_ClearPoints();
		// The 20 awarded before the outage shows up only in the final report, 50; every earlier
		// report carries 30.
		assertEquals(Arrays.asList(points(30), points(30), points(30), points(50)), unity());
	}

	@Test
	public void playHavenOpensAndShowsPlacementsButNotRightAfterADismissal() throws Exception {
		Host.startGame();
		AAds.PH_Init("tok", "sec");
		assertEquals("sec", PHConfig.secret);
		assertEquals("open tok", last("PlayHaven"));
		AAds.PH_ShowPlacement("more_games");
		waitForDialog(0);
		assertEquals("more_games", message());
		press(BUTTON_POSITIVE);
		AAds.PH_ShowPlacement("more_games");
		Thread.sleep(300);
		idle();
		// A repeat right after the dismissal shows nothing, even after a pause and a looper run.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// Advances Robolectric's clock, which the content request uses to time the dismissal, so
		// the next placement shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		AAds.PH_ShowPlacement("more_games");
		waitForDialog(1);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void adColonyVideoRewardsReachUnity() {
		Host.startGame();
		AAds.AC_Init("Ads", new String[] { "zone1" });
		AdColony.setV4VCReward("coins", 10);
		// An empty zone plays the first zone passed to AC_Init.
		AAds.AC_Show("", false, true);
		assertEquals("Video zone1", message());
		press(BUTTON_POSITIVE);
		// This call needs one press before the video dialog appears and another to close it.
		AAds.AC_Show("zone2", true, true);
		press(BUTTON_POSITIVE);
		assertEquals("Video zone2", message());
		press(BUTTON_POSITIVE);
		// A zero amount makes the video report failure; the third video adds nothing to Unity,
		// hence only two entries.
		AdColony.setV4VCReward("", 0);
		AAds.AC_Show("zone2", false, true);
		press(BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Ads.onAdColonyV4VCResult(coins|10)", "Ads.onAdColonyV4VCResult(coins|10)"), unity());
	}

	@Test
	public void brandBoostHoversLaunchesAndGrantsTheItem() {
		Host.startGame();
		AAds.BB_Init("Ads", "partner", "site", "game");
		idle();
		assertTrue(AAds.BB_IsItemAvailable());
		AAds.BB_ShowHover(Gravity.CENTER);
		assertTrue(Host.find(root(), "BrandBoost").isShown());
		AAds.BB_HideHover();
		assertNull(Host.find(root(), "BrandBoost"));
		AAds.BB_Launch();
		assertEquals("partner/site/game", message());
		press(BUTTON_POSITIVE);
		// The item id is the game id with .item appended; once reported, the item is no longer
		// available.
		assertEquals(Collections.singletonList("Ads.onBrandBoostItemReady(game.item)"), unity());
		assertFalse(AAds.BB_IsItemAvailable());
		AAds.BB_Shutdown();
	}

	@Test
	public void brandBoostHoverTakesTheEightGravitiesElseCenter() {
		Host.startGame();
		AAds.BB_Init("Ads", "partner", "site", "game");
		// The first eight, each a vertical side combined with a horizontal one, pass through
		// unchanged; the last two, one of them with FILL_HORIZONTAL, come out as CENTER.
		int[] gravities = { Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT,
				Gravity.TOP | Gravity.LEFT | Gravity.FILL_HORIZONTAL, Gravity.NO_GRAVITY };
		for (int i = 0; i < gravities.length; i++) {
			AAds.BB_ShowHover(gravities[i]);
			int shown = ((FrameLayout.LayoutParams) Host.find(root(), "BrandBoost").getLayoutParams()).gravity;
			assertEquals(i < 8 ? gravities[i] : Gravity.CENTER, shown);
		}
		AAds.BB_Shutdown();
	}

	@Test
	public void setDebugFollowsTheFlagOrTheMarkerFile() throws Exception {
		Host.startGame();
		AAds.SetDebug(false);
		assertNull(last("AAds"));
		AAds.SetDebug(true);
		assertEquals("AAds Version: 1.2.2", last("AAds"));
		int logged = ShadowLog.getLogsForTag("AAds").size();
		File marker = new File(Environment.getExternalStorageDirectory(), ".gludebug");
		marker.getParentFile().mkdirs();
		// The marker file in external storage turns debug logging on even when SetDebug gets
		// false: exactly one more line is logged.
		marker.createNewFile();
		AAds.SetDebug(false);
		marker.delete();
		assertEquals(logged + 1, ShadowLog.getLogsForTag("AAds").size());
		AAds.SetDebug(false);
	}
}
