/*
 * Bridges the game's purchase, exit, more-games and music-setting requests to the GameInterface
 * billing SDK and reports outcomes back to Unity through UnitySendMessage. Init must run first: it
 * takes the activity from GlucnIAP and initializes the SDK with the fixed title, developer name
 * and phone number. BuyProduct finds the product's position, remembers its name in the inherited
 * m_strProduct, and the billing callback reports that name to Unity and then clears it.
 */
package com.nordanix.android.glucn.CM;

import android.app.Activity;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;
import com.unity3d.player.UnityPlayer;

public class GlucnIAP_CM extends GlucnIAPBase{

	private static final String m_strGameTitle	= "小小王国";				// 游戏名字
	private static final String m_strcpName		= "Example Games";		// 开发商名字
	private static final String m_strTelming	= "010-00000000";		// 客服电话

	// 轻游戏计费点编号示例：
	protected final String[] const_strProduct_CM_index =
    {
			"001",
			"002",
			"003",
			"004",
			"005",
			"006",
			"007",
			"008",
			"009",
			"010",
			"011",
			"012",
			"000"
	};

	/**
	 * Copied from GlucnIAP in Init and null before then; ViewMoreGame passes it to the SDK.
	 */
	private Activity mActivity								= null;

	@Override
	public void BuyProduct(String strProductName) 
	{
		m_strProduct = strProductName;
		// Linear search; a name not in const_strProduct starts no billing and gets no callback.
		for (int i = 0; i < const_strProduct.length; i++)
		{
			if (const_strProduct[i].equals(m_strProduct))
			{
				// The second argument is false only for the last entry of const_strProduct and
				// true for every other product.
				GameInterface.doBilling(true,
						!const_strProduct[const_strProduct.length - 1].equals(m_strProduct),
						const_strProduct_CM_index[i], new GameInterface.BillingCallback() {

							@Override
							public void onBillingSuccess() {
								// Reports before clearing because the callback reads the shared
								// field; a second BuyProduct before this runs would overwrite the
								// name reported here.
								BuySuccess(m_strProduct);
								m_strProduct = null;
							}

							@Override
							public void onBillingFail() {
								BuyFailed(m_strProduct);
								m_strProduct = null;
							}

							@Override
							public void onUserOperCancel() {
								BuyCancel(m_strProduct);
								m_strProduct = null;
							}
						});
				break;
			}
		}
	}

	@Override
	public void BuyProduct(String strProductName, String strScore,
			String strGold) 
	{
		// Score and gold are ignored here; only the product name selects the billing code.
		BuyProduct(strProductName);
	}

	@Override
	protected void BuySuccess(String productName) 
	{
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete","SUCCESSFUL" + "|" + productName);
	}

	@Override
	protected void BuyFailed(String productName) 
	{
		// Failure is reported with the same CANCELED status as a user cancel, so Unity cannot tell
		// them apart.
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "CANCELED" + "|" + productName);
	}

	@Override
	protected void BuyCancel(String productName) 
	{
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "CANCELED" + "|" + productName);
	}

	@Override
	protected void BtnConfirm() 
	{
		
	}

	@Override
	protected void BtnCancel() 
	{
		
	}

	@Override
	public void Init() 
	{
		mActivity = GlucnIAP.mActivity;
		try 
		{
			// Exceptions are printed and swallowed, so the game continues even if the SDK failed
			// to start.
			GameInterface.initializeApp(mActivity, m_strGameTitle, m_strcpName, m_strTelming);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void UnInit() 
	{
		
	}
	
	@Override
	public void ExitGame()
	{	
		// Only a confirmed exit reaches Unity's Hud object; a cancelled exit sends nothing.
		GameInterface.exit(new GameInterface.GameExitCallback() {
		
			@Override
			public void onConfirmExit() {					
				UnityPlayer.UnitySendMessage("Hud", "ConfirmExitGame", "");
			}
			
			@Override
			public void onCancelExit() {

			}
		});
	}
	
	@Override
	public void ViewMoreGame()
	{
		GameInterface.viewMoreGames(mActivity);
		super.ViewMoreGame();
	}

	@Override
	public void CheckSDKBeginMusicSeting() 
	{
		UnityPlayer.UnitySendMessage("Main", "CheckSDKBeginMusicSeting", 
				GameInterface.isMusicEnabled() ? "1" : "0");
	}
}
