/*
 * Tests activation-code redemption against a local CodeServer loaded from a codes file. Before
 * each test the server is started, activation.url is pointed at it, and the game is started.
 * redeem then plays Unity's StartSendGoods command, builds the WebActivity it started, types a
 * code and clicks a button by its label. The tests check toasts, the GoodsComplete messages sent
 * to Unity, and whether the screen finished.
 */
package com.nordanix.android.glucn.WebRequest;

import static com.nordanix.Host.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import codeserver.CodeServer;
import com.nordanix.Host;
import com.nordanix.plugins.AUnityInstaller.UnityLauncherActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
	private static final String GOODS = "com.nordanix.tinydungeon.";
	private CodeServer server;
	private Activity game;

	@Before
	public void serveCodes() throws Exception {
		server = new CodeServer(0, "stubs/codeserver/codes.txt");
		// The URL is built from the port the server reports, so the tests do not depend on a fixed
		// port.
		System.setProperty("activation.url", "http://127.0.0.1:" + server.getPort() + "/ActivityCode?code=");
		game = Host.startGame();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the screen as Unity does, types the code and presses the button. */
	private WebActivity redeem(String code, String button) {
		UnityLauncherActivity.InCommand("StartSendGoods", "");
		// Runs the main looper so the command has started WebActivity before the intent is read
		// below.
		Host.idle();
		WebActivity screen = Robolectric.buildActivity(WebActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		screen.m_ctlEdit.setText(code);
		// The button is found by its shown text, so the labels passed in must match the screen
		// exactly.
		Host.find(screen.getWindow().getDecorView(), button).performClick();
		return screen;
	}

	@Test
	public void validCodeGivesUnityItsGoods() {
		WebActivity screen = redeem("1001", "确定");
		assertTrue(ShadowToast.showedToast("恭喜，激活码有效！"));
		assertTrue(ShadowToast.showedToast("恭喜，兑换成功"));
		// Code 1001 gives two goods, and each one arrives in its own GoodsComplete message, in
		// this order.
		assertEquals(Arrays.asList("GluIap.GoodsComplete(" + GOODS + "40_GEMS)", "GluIap.GoodsComplete(" + GOODS + "110_GEMS)"), unity());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void usedUnknownEmptyAndUnreachableCodesGiveNoGoods() {
		redeem("1002", "确定");
		// The second redemption of 1002 gets the "already used" toast, followed by "兑换失败".
		redeem("1002", "确定");
		assertTrue(ShadowToast.showedToast("抱歉，该激活码已被使用！"));
		assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());
		redeem("9999", "确定");
		assertTrue(ShadowToast.showedToast("无效激活码!"));
		assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());
		redeem("", "确定");
		assertEquals("请先输入激活码", ShadowToast.getTextOfLatestToast());
		// The cancel button finishes the screen without sending a request.
		assertTrue(redeem("1003", "取消").isFinishing());
		server.stop();
		// With the server stopped, the request fails and the toast shows "未知".
		redeem("1003", "确定");
		assertEquals("未知", ShadowToast.getTextOfLatestToast());
		// The single GoodsComplete comes from the first redemption of 1002; no other code in this
		// test gives goods.
		assertEquals(Collections.singletonList("GluIap.GoodsComplete(" + GOODS + "DRAGONS_HOARD)"), unity());
	}
}
