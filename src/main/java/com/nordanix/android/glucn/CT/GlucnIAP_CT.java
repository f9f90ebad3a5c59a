/*
 * Sells products through the cn.game189 SMS SDK: each product index selects a fee code and a yuan
 * amount shown in the confirmation text, and results go to Unity's GluIap object as
 * SUCCESSFUL|name or CANCELED|name. The constructor stores the object in the static instance, and
 * buy does nothing until one exists; the listeners report through that instance. The description
 * comes from a score or gold amount when given, otherwise from the inherited const_productName
 * entry.
 */
package com.nordanix.android.glucn.CT;

import cn.game189.sms.SMS;
import cn.game189.sms.SMSListener;

import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;
import com.unity3d.player.UnityPlayer;

public class GlucnIAP_CT extends GlucnIAPBase{

	/**
	 * Yuan amounts by product index, inserted into the confirmation text; order must match
	 * const_strPostCode and the inherited const_strProduct.
	 */
	private final String[] const_strCostDesc =
		{
			"2","4","8",
			"12","15","20",
			"2","4","7",
			"12","12","15",
			"3"
		};

	// 每个计费点对应的短信计费代码
	private final String[] const_strPostCode = 
		{
			"0211C0900411022176572111022176501301MC099009000000000000000000000000",
			"0411C0900411022176572111022176501401MC099009000000000000000000000000",
			"0811C0900411022176572111022176501501MC099009000000000000000000000000",
			"1211C0900411022176572111022176501601MC099009000000000000000000000000",
			"1511C0900411022176572111022176501701MC099009000000000000000000000000",
			"2011C0900411022176572111022176501801MC099009000000000000000000000000",
			
			"0211C0900411022176572111022176501901MC099009000000000000000000000000",
			"0411C0900411022176572111022176502001MC099009000000000000000000000000",
			"0711C0900411022176572111022176502101MC099009000000000000000000000000",
			"1211C0900411022176572111022176502201MC099009000000000000000000000000",
			"1211C0900411022176572111022176502301MC099009000000000000000000000000",
			"1511C0900411022176572111022176502401MC099009000000000000000000000000",
			
			"0311C0900411022176572111022176501201MC099009000000000000000000000000",
		};


	/**
	 * Set by the constructor, so the most recently constructed object receives every callback.
	 */
	public static GlucnIAP_CT instance = null;

	public GlucnIAP_CT()
	{
		instance = this;
	}

	@Override
	public void BuyProduct(String strProductName) 
	{
		// An empty description makes buy fall back to the product's const_productName entry.
		buy(strProductName, "");
	}

	@Override
	public void BuyProduct(String strProductName, String strScore,
			String strGold) 
	{
		for (int i = 0; i < const_strProduct.length; i++)
		{
			if (strProductName.equals(const_strProduct[i]))
			{
				String strDesc = "";
				// Score wins over gold; with strScore "100" the description becomes 购买"100点数".
				// Both strings must be non-null, since equals is called on them.
				if (!strScore.equals(""))
				{
					strDesc = "购买\"" + strScore + "点数\"";
				}
				else if (!strGold.equals(""))
				{
					strDesc = "购买\"" + strGold + "游戏币\"";
				}
				else
				{
					// Neither amount given, so the display name at the same index is used.
					strDesc = const_productName[i];
				}
				buy(strProductName, strDesc);

				break;
			}
		}
	}

	private void buy(String strProductName, String strDesc)
	{
		if (instance == null) return;
		// Order id made of the product name followed by the current time in milliseconds.
		String uuid = strProductName + System.currentTimeMillis();
		// No break, so a name listed twice in const_strProduct would start one checkFee per match.
		for (int i = 0; i < instance.const_strProduct.length; i++)
		{
			if (strProductName.equals(instance.const_strProduct[i]))
			{
				m_strProduct = strProductName;

				if (strDesc.equals("")) strDesc = instance.const_productName[i];
				// For index 0 the prompt reads "<desc>,点击确定将会发送一条2元短信,不含信息费."; the last argument
				// is the text shown after success.
				SMS.checkFee(uuid, GlucnIAP.mActivity, 
						new SMSListener() {
							@Override
							public void smsOK(String msg) 
							{
								// Each outcome reports m_strProduct and then clears it, so a newer
								// buy before the callback changes the reported name.
								instance.BuySuccess(m_strProduct);
								m_strProduct = null;
							}

							@Override
							public void smsFail(String msg, int errId) 
							{
								instance.BuyFailed(m_strProduct);
								m_strProduct = null;
							}

							@Override
							public void smsCancel(String msg, int errId) 
							{
								instance.BuyCancel(m_strProduct);
								m_strProduct = null;
							}
						}, 
					instance.const_strPostCode[i],
						strDesc + ",点击确定将会发送一条"
					+ instance.const_strCostDesc[i]
							+ "元短信,不含信息费.", "发送成功!已成功购买!"
				);
			}
		}
	}

	@Override
	protected void BuySuccess(String strProductName) 
	{
		UnityPlayer.UnitySendMessage("GluIap", "BuyComplete","SUCCESSFUL" + "|" + strProductName);
	}

	@Override
	protected void BuyFailed(String strProductName) 
	{
		// Failure and cancel both send CANCELED, matching the other billing class.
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
		
	/**
	 * Nothing to set up; buy only needs a constructed instance.
	 */
	@Override
	public void Init() 
	{
		
	}		
	

	@Override
	public void UnInit() 
	{

	}


}
