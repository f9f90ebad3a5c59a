/*
 * Tests each purchase provider end to end against billing stubs whose static setPaid switch
 * decides whether an order is paid. Each test starts the game through Host, then picks a provider
 * with CreateIAP or keeps the one the start set up. It answers the provider's dialog or screen by
 * pressing buttons and idling the main looper. It then compares the list of messages Unity
 * received. unpaid resets all four switches after every test, so each test starts unpaid.
 */
package com.nordanix.android.glucnIAP;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.nordanix.Host.dialog;
import static com.nordanix.Host.idle;
import static com.nordanix.Host.message;
import static com.nordanix.Host.press;
import static com.nordanix.Host.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.game189.sms.SMS;
import com.nd.commplatform.NdCommplatform;
import com.nordanix.Host;
import com.nordanix.android.glucn.MMSDK.PurchaseActivity;
import com.nordanix.android.glucn._91.GlucnIAP_91;
import com.nordanix.android.glucn._91.Launcher_91;
import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;
import mm.purchasesdk.Purchase;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final String GEMS = "com.nordanix.tinydungeon.40_GEMS";
	private static final String UNLOCK = "com.nordanix.tinydungeon.hard1";

	@After
	public void unpaid() {
		SMS.setPaid(false);
		GameInterface.setPaid(false);
		Purchase.setPaid(false);
		NdCommplatform.setPaid(false);
	}

	/**
	 * Builds a BuyComplete message in the form Host.unity returns it. For example,
	 * bought("CANCELED", GEMS) gives
	 * "GluIap.BuyComplete(CANCELED|com.nordanix.tinydungeon.40_GEMS)".
	 */
	private static String bought(String result, String product) {
		return "GluIap.BuyComplete(" + result + "|" + product + ")";
	}

	@Test
	public void ctConfirmsWithThePriceAndAnswersUnity() {
		Host.startGame();
		GlucnIAP.CreateIAP("ct");
		GlucnIAP.BuyProduct(GEMS);
		assertEquals("购买\"点数包1\",点击确定将会发送一条2元短信,不含信息费.", message());
		// Three purchases in turn: cancel gives CANCELED, confirm while unpaid gives CANCELED, and
		// confirm after setPaid(true) gives SUCCESSFUL.
		press(BUTTON_NEGATIVE);
		GlucnIAP.BuyProduct(GEMS);
		press(BUTTON_POSITIVE);
		SMS.setPaid(true);
		GlucnIAP.BuyProduct(GEMS);
		press(BUTTON_POSITIVE);
		assertEquals(Arrays.asList(bought("CANCELED", GEMS), bought("CANCELED", GEMS), bought("SUCCESSFUL", GEMS)), unity());

		// The second argument names a count of "点数" and the third a count of "游戏币". The prompt
		// label is built from whichever one is non-empty.
		UnityLauncherActivity.BuyDynamicProduct(GEMS, "300", "");
		idle();
		assertTrue(message().startsWith("购买\"300点数\",点击确定将会发送一条2元短信"));
		UnityLauncherActivity.BuyDynamicProduct(GEMS, "", "500");
		idle();
		assertTrue(message().startsWith("购买\"500游戏币\","));
	}

	@Test
	public void cmBillsExitsAndReadsTheMusicSetting() {
		Activity game = Host.startGame();
		GameInterface.setPaid(true);
		// Without CreateIAP the purchases go to the provider the game start chose. The purchase
		// needs no button press, only a looper run.
		GlucnIAP.BuyProduct(GEMS);
		idle();
		GlucnIAP.BuyProduct(GEMS);
		idle();
		GameInterface.setPaid(false);
		GlucnIAP.BuyProduct(GEMS);
		idle();
		assertEquals(Arrays.asList(bought("SUCCESSFUL", GEMS), bought("SUCCESSFUL", GEMS), bought("CANCELED", GEMS)), unity());

		GlucnIAP.ExitGame();
		press(BUTTON_NEGATIVE);
		// Only the positive press sends "Hud.ConfirmExitGame()". subList(3, 6) skips the three
		// purchase messages, so the single entry there shows that the negative press sent nothing.
		GlucnIAP.ExitGame();
		press(BUTTON_POSITIVE);
		// The default ringer mode reports 1; after the ringer is set to silent it reports 0.
		GlucnIAP.CheckSDKBeginMusicSeting();
		((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		GlucnIAP.CheckSDKBeginMusicSeting();
		assertEquals(Arrays.asList("Hud.ConfirmExitGame()", "Main.CheckSDKBeginMusicSeting(1)", "Main.CheckSDKBeginMusicSeting(0)"), unity().subList(3, 6));

		GlucnIAP.ViewMoreGame();
		assertTrue(ShadowToast.showedToast("更多游戏"));
	}

	@Test
	public void cmLastProductCannotBeBoughtAgainSoItStaysOwned() {
		Host.startGame();
		GameInterface.setPaid(true);
		GlucnIAP.BuyProduct(UNLOCK);
		idle();
		GameInterface.setPaid(false);
		// The second, unpaid purchase of UNLOCK still reports SUCCESSFUL.
		GlucnIAP.BuyProduct(UNLOCK);
		idle();
		assertEquals(Arrays.asList(bought("SUCCESSFUL", UNLOCK), bought("SUCCESSFUL", UNLOCK)), unity());
	}

	@Test
	public void mmSendsTheSmsAndAnswersWhenTheRadioReportsItSent() throws Exception {
		Activity game = Host.startGame();
		GlucnIAP.CreateIAP("mm");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clears any earlier message so that the null check after cancelling proves this purchase
		// sent no SMS.
		sms.clearLastSentTextMessageParams();
		GlucnIAP.BuyProduct(GEMS);
		assertEquals("购买\"点数包1\",你将发送一条2元短信,不含通讯费", message());
		assertEquals("取消", dialog().getButton(BUTTON_NEGATIVE).getText().toString());
		press(BUTTON_NEGATIVE);
		assertNull(sms.getLastSentTextMessageParams());

		GlucnIAP.BuyProduct(GEMS);
		assertEquals("确定", dialog().getButton(BUTTON_POSITIVE).getText().toString());
		press(BUTTON_POSITIVE);
		assertEquals("00000000000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("YOUR_TB_ID#YOUR_LOGIN_ID#00414201", sms.getLastSentTextMessageParams().getText());
		// Sends the SMS's sent PendingIntent with RESULT_OK, playing the radio's report.
		sms.getLastSentTextMessageParams().getSentIntent().send(game, Activity.RESULT_OK, null);
		idle();
		// This provider sends "GameManager.BuyComplete" with the product alone, not GluIap's
		// result|product form.
		assertEquals(Arrays.asList("GameManager.BuyComplete(" + GEMS + ")"), unity());
		assertTrue(ShadowToast.showedToast("购买成功"));
	}

	@Test
	public void mmShowsEachSendFailureAndIgnoresForeignReports() throws Exception {
		Activity game = Host.startGame();
		GlucnIAP.CreateIAP("mm");
		GlucnIAP.BuyProduct(GEMS);
		press(BUTTON_POSITIVE);
		int[] results = { SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
				SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF, 99 };
		// The same sent intent is reused for all five reports. Each report's toast is "购买失败"
		// followed by its position, so the unlisted code 99 gives "购买失败5".
		for (int i = 0; i < results.length; i++) {
			shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(game, results[i], null);
			idle();
			assertEquals("购买失败" + (i + 1), ShadowToast.getTextOfLatestToast());
		}
		// A broadcast on the same action that was not raised through the SMS's intent changes
		// nothing: the toast count stays at 5 and Unity gets no message.
		game.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		idle();
		assertEquals(results.length, ShadowToast.shownToastCount());
		assertTrue(unity().isEmpty());
	}

	/**
	 * Builds PurchaseActivity from the intent that BuyProduct started, so that its confirm dialog
	 * is shown.
	 */
	private static void openPurchase(Activity game, String product) {
		GlucnIAP.BuyProduct(product);
		Robolectric.buildActivity(PurchaseActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	@Test
	public void mmsdkOrdersFromThePurchaseScreen() {
		Activity game = Host.startGame();
		GlucnIAP.CreateIAP("mmsdk");
		openPurchase(game, GEMS);
		assertEquals("购买\"点数包1\"", message());
		// An unpaid order shows a dialog titled "商品购买" and reports CANCELED.
		press(BUTTON_POSITIVE);
		assertEquals("商品购买", shadowOf(dialog()).getTitle().toString());
		Purchase.setPaid(true);
		openPurchase(game, GEMS);
		press(BUTTON_POSITIVE);
		openPurchase(game, GEMS);
		// The negative button finishes the purchase screen and reports CANCELED.
		press(BUTTON_NEGATIVE);
		assertTrue(PurchaseActivity.instance.isFinishing());
		assertEquals(Arrays.asList(bought("CANCELED", GEMS), bought("SUCCESSFUL", GEMS), bought("CANCELED", GEMS)), unity());
	}

	/**
	 * Clearing iap lets Launcher_91 set up its own provider. The idle lets the update check and
	 * the sign-in finish before the caller looks at the toasts.
	 */
	private static Launcher_91 start91() {
		GlucnIAP.iap = null;
		Launcher_91 launcher = Robolectric.buildActivity(Launcher_91.class).setup().get();
		idle();
		return launcher;
	}

	@Test
	public void ninetyOneSignsInBuysAndUsesUpTheHolding() {
		Launcher_91 launcher = start91();
		assertTrue(ShadowToast.showedToast("无需更新!"));
		assertTrue(ShadowToast.showedToast("登录成功!"));
		// The regex strips the package, leaving the short class name of the activity the launcher
		// started.
		assertEquals("DownloaderActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// The game is built without clearing iap, so it keeps the 91 provider and becomes
		// GlucnIAP.mActivity.
		Activity game = Robolectric.buildActivity(UnityLauncherActivity.class).setup().get();
		assertTrue(GlucnIAP.iap instanceof GlucnIAP_91);
		assertSame(game, GlucnIAP.mActivity);

		GlucnIAP.BuyProduct(GEMS);
		idle();
		assertTrue(ShadowToast.showedToast("购买失败点数包1"));
		NdCommplatform.setPaid(true);
		GlucnIAP.BuyProduct(GEMS);
		idle();
		assertTrue(ShadowToast.showedToast("购买成功点数包1"));
		assertTrue(ShadowToast.showedToast("购买\"点数包1\"已经到账!"));
		// An unpaid purchase reports CANCELED. A paid one first sends WaitBuyComplete, then
		// SUCCESSFUL.
		assertEquals(Arrays.asList(bought("CANCELED", GEMS), "GluIap.WaitBuyComplete()", bought("SUCCESSFUL", GEMS)), unity());

		GlucnIAP.ViewMoreGame();
		assertEquals("91社区", message());
	}

	@Test
	public void ninetyOneAsksWhetherTheUnlockWasPaidFirst() {
		start91();
		GlucnIAP.BuyProduct(UNLOCK);
		idle();
		NdCommplatform.setPaid(true);
		GlucnIAP.BuyProduct(UNLOCK);
		idle();
		GlucnIAP.BuyProduct(UNLOCK);
		idle();
		// The toast shows that one of the three purchases took the already-owned path.
		assertTrue(ShadowToast.showedToast("已经购买永久激活游戏\""));
		assertEquals(Arrays.asList(bought("CANCELED", UNLOCK), bought("SUCCESSFUL", UNLOCK), "GluIap.WaitBuyComplete()",
				bought("SUCCESSFUL", UNLOCK)), unity());
	}

	@Test
	public void ninetyOneWithoutNetworkFailsTheUpdateCheckAndTheSignIn() {
		// With no active network, the launcher's update check fails, shows the error toast and
		// finishes.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Launcher_91 launcher = start91();
		assertTrue(ShadowToast.showedToast("网络异常或者服务端出错"));
		assertTrue(launcher.isFinishing());

		// The launcher is created only, without setup, then set as mActivity so that the failed
		// login finishes this one. iap is still the 91 provider left by start91.
		launcher = Robolectric.buildActivity(Launcher_91.class).get();
		GlucnIAP.mActivity = launcher;
		((GlucnIAP_91) GlucnIAP.iap).login();
		idle();
		assertEquals("登录失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void unknownProductsAreIgnoredByEveryProvider() {
		Activity game = Host.startGame();
		for (String type : new String[] { "ct", "cm", "mm", "mmsdk", "91" }) {
			GlucnIAP.CreateIAP(type);
			idle();
			// Drains any activity that CreateIAP started, so the null check below sees only what
			// BuyProduct started.
			shadowOf(game).getNextStartedActivity();
			GlucnIAP.BuyProduct("com.nordanix.tinydungeon.UNKNOWN");
			idle();
			assertNull(type, shadowOf(game).getNextStartedActivity());
		}
		// No provider sends a message to Unity or shows a dialog for the unknown product.
		assertTrue(unity().isEmpty());
		assertNull(dialog());
	}
}
