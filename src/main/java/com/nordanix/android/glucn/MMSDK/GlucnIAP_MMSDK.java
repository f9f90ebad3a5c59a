/*
 * Implements a purchase provider that works through a separate purchase screen. BuyProduct accepts
 * only names found in const_strProduct, keeps the name in m_strProduct and starts
 * PurchaseActivity. The static calls then read the prompt text (GetMsg), place the order with an
 * MMSDKPurchaseListener (OnClick), and end the purchase with ClearData, BuyOk or BuyFail. Each
 * ending sends a BuyComplete message to Unity's GluIap object and clears m_strProduct. The static
 * methods all go through instance, the object constructed last, so one must be constructed before
 * any of them is called.
 */
package com.nordanix.android.glucn.MMSDK;

import android.content.Intent;

import mm.purchasesdk.Purchase;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;
import com.unity3d.player.UnityPlayer;

public class GlucnIAP_MMSDK extends GlucnIAPBase {
	public static GlucnIAP_MMSDK instance = null;

	public GlucnIAP_MMSDK()
	{
		instance = this;
	}

	/**
	 * Linear search for the index of the product. It returns -1 for a null name or an unknown
	 * name; callers treat -1 as "nothing to buy".
	 */
	private int getProductIdx(String strProduct)
	{
		for (int i = 0; strProduct != null && i < const_strProduct.length; i++)
		{
			if (const_strProduct[i].equals(strProduct))
				return i;
		}
		return -1;
	}

	// 记下商品, 打开购买界面
	@Override
	public void BuyProduct(String strProductName)
	{
		// An unknown product returns here without starting the screen or sending anything to
		// Unity.
		if (getProductIdx(strProductName) < 0) return;
		m_strProduct = strProductName;
		GlucnIAP.mActivity.startActivity(new Intent(GlucnIAP.mActivity, PurchaseActivity.class));
	}

	// 购买界面的提示文字
	public static String GetMsg()
	{
		// m_strProduct is null once a purchase has ended, so a call made after that gets "".
		int iIdx = instance.getProductIdx(m_strProduct);
		return iIdx < 0 ? "" : instance.const_productName[iIdx];
	}

	// 向 MM 计费 SDK 下单
	public static void OnClick()
	{
		Purchase.getInstance().order(GlucnIAP.mActivity, m_strProduct, new MMSDKPurchaseListener());
	}

	public static void ClearData()
	{
		instance.BuyCancel(m_strProduct);
		m_strProduct = null;
	}

	public static void BuyOk()
	{
		instance.BuySuccess(m_strProduct);
		m_strProduct = null;
	}

	public static void BuyFail()
	{
		instance.BuyFailed(m_strProduct);
		m_strProduct = null;
	}

	@Override
	protected void BuySuccess(String strProductName)
	{
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "SUCCESSFUL" + "|" + strProductName);
	}

	@Override
	protected void BuyFailed(String strProductName)
	{
		// A failure reaches Unity with the same CANCELED result as a cancel, so Unity sees only
		// SUCCESSFUL or CANCELED.
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "CANCELED" + "|" + strProductName);
	}

	@Override
	protected void BuyCancel(String strProductName)
	{
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete", "CANCELED" + "|" + strProductName);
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
	}

	@Override
	public void UnInit()
	{
	}
}
