/*
 * Charges purchases by sending a text message after the player confirms a price dialog, and
 * reports successful sends to Unity's GameManager. BuyProduct finds the product index and shows
 * TompayIAPActivity's dialog with the name and yuan amount; on confirm, a message built from the
 * fixed IDs and the product's pay code goes out through SmsManager. Send results come back as a
 * broadcast tagged with a random per-process token, and the receiver registered in Init ignores
 * broadcasts without that token. The static helpers read the static instance set by the
 * constructor, so one object must exist first.
 */
package com.nordanix.android.glucn.MM;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.math.BigInteger;
import java.security.SecureRandom;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.nordanix.android.glucn.TompayIAPActivity;
import com.nordanix.android.glucn.TompayListener;
import com.nordanix.android.glucnIAP.GlucnIAP;
import com.nordanix.android.glucnIAP.GlucnIAPBase;
import com.unity3d.player.UnityPlayer;

public class GlucnIAP_MM extends GlucnIAPBase {
	public static GlucnIAP_MM instance = null;

	/**
	 * Yuan amounts by product index, shown in the confirmation dialog.
	 */
	private final String[] const_strCostDesc =
		{
			"2",
			"4",
			"8",
			"12",
			"15",
			"4",
			"8",
			"12",
			"5",
			"10",
			"15",
			"4"
		};

	/**
	 * Pay code per product index, read by getFormatMsg; it needs an entry for every index that can
	 * be bought.
	 */
	public final String[] m_strPayCodeList = 
		{
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
			"00414201",
		};

	// 计费参数
	public static final String m_strApplictionID					= "";
	public static final String m_strTBid							= "YOUR_TB_ID";
	public static final String m_strLoginId						= "YOUR_LOGIN_ID";
	
	/**
	 * When false, sendBuyMessage reports success without sending, and since no broadcast arrives,
	 * BuySuccess never runs.
	 */
	static boolean SMS_ENABLE=true;
	public GlucnIAP_MM()
	{
		instance = this;
	}

	/**
	 * Destination number for every purchase message.
	 */
	static final String m_strPortNum = "00000000000";

	private static final String m_strSentTokenKey = "sent_token";
	/**
	 * 130 random bits written in base 32, created once per process; it tags outgoing send intents
	 * so the receiver can recognise its own results.
	 */
	private static final String m_strSentToken = new BigInteger(130, new SecureRandom()).toString(32);

	/**
	 * Returns true when the message was handed to SmsManager or sending is disabled; false when
	 * there is no instance or the message is empty, and only the empty case shows a toast.
	 */
	public static boolean sendBuyMessage( String msg )
	{
		if ( !SMS_ENABLE )
		{
			return true;
		}

		if ( instance == null )
		{
			return false;
		}

		if ( msg == null || "".equals(msg) )
		{
			Toast.makeText(GlucnIAP.mActivity, "FAILED", Toast.LENGTH_LONG).show();
			return false;
		}

		SmsManager smsManager = SmsManager.getDefault();

		Intent intent = new Intent ( "SENT_SMS_ACTION" );
		// Limits the result broadcast to this app's package.
		intent.setPackage(GlucnIAP.mActivity.getPackageName());
		intent.putExtra(m_strSentTokenKey, m_strSentToken);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every send,
		// refreshing its extras each time.
		PendingIntent pIntent = PendingIntent.getBroadcast ( GlucnIAP.mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		// Only a sent-result intent is supplied; no delivery report is requested.
		smsManager.sendTextMessage(m_strPortNum, null, msg, pIntent, null);

		return true;
	}

	private BroadcastReceiver sendMessage = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Drops broadcasts that lack the token, so unrelated SENT_SMS_ACTION intents cannot
			// mark a purchase as done.
			if ( intent == null || !m_strSentToken.equals(intent.getStringExtra(m_strSentTokenKey)) )
			{
				return;
			}
			String str;
			// Only RESULT_OK reaches Unity; every error code just shows a toast and leaves
			// m_strProduct set.
			switch (getResultCode())
			{
				case Activity.RESULT_OK:
					BuySuccess(m_strProduct);
					str = "购买成功";
					Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					str = "购买失败1";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					str = "购买失败4";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					str = "购买失败3";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					str = "购买失败2";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					break;
				default:
					str = "购买失败5";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					break;
			}
		}
	};

	public static String recvBuyResultMessage(String issueId, String key)
	{
		return null;
	}

	/**
	 * Returns null for an unknown product or a null pay code; otherwise "TBid#LoginId#payCode",
	 * e.g. YOUR_TB_ID#YOUR_LOGIN_ID#00414201 for any current product.
	 */
	public static String getFormatMsg(String strProductId)
	{
		String strMsg = null;
		int iIdx = getProductIdx( strProductId );
		if ( iIdx < 0 ) return strMsg;
		String strPayCode = instance.m_strPayCodeList[iIdx];
		if ( strPayCode == null ) return strMsg;
		strMsg = String.format("%s#%s#%s", m_strTBid, m_strLoginId, strPayCode);
		return strMsg;
	}

	/**
	 * Returns the first matching index, or -1 when the name is absent.
	 */
	public static int getProductIdx(String strProductId)
	{
		int iIdx = -1;

		for ( int i=0;i<instance.const_strProduct.length;i++)
		{
			if ( strProductId.equals(instance.const_strProduct[i]) )
			{
				iIdx = i;
				break;
			}
		}

		return iIdx;
	}

	// MM 短信计费
	@Override
	public  void BuyProduct(String strProductName) 
	{
		int iIdx = getProductIdx(strProductName);
		if ( iIdx<0 ) return;

		m_strProduct = instance.const_strProduct[iIdx];

		// For index 0 this gives "<name>,你将发送一条2元短信,不含通讯费".
		String s = String.format("%s,你将发送一条%s元短信,不含通讯费", 
				instance.const_productName[iIdx],
				instance.const_strCostDesc[iIdx]);

		TompayListener listener = new TompayListener() {
			
			@Override
			public void handleOk() {
				// Reads m_strProduct at confirm time, so a later BuyProduct before the player
				// confirms changes which product is charged.
				String msg = getFormatMsg(m_strProduct);
                boolean bRet = sendBuyMessage(msg);
                // A successful send keeps m_strProduct so the result broadcast can report it.
                if ( !bRet )
                {
                	m_strProduct = null;
                }
			}
			
			@Override
			public void handleCancel() {
				m_strProduct = null;
			}

			@Override
			public void handleFail() {
				m_strProduct = null;
			}
		};
		
		TompayIAPActivity.showMyDialog(GlucnIAP.mActivity, s, "确定", "取消", listener);
	}

	@Override
	protected void BuySuccess(String strProductName) 
	{
		if ( strProductName != null )
		{
			// Sends the stored m_strProduct alone, not the SUCCESSFUL|name form used by the other
			// billing classes.
			UnityPlayer.UnitySendMessage("GameManager", 
					"BuyComplete",
					m_strProduct
				);
		}
	}

	@Override
	protected void BuyFailed(String strProductName) 
	{
		
	}

	@Override
	protected void BuyCancel(String strProductName) 
	{
		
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
		// Must run before any purchase, or send results are never received and BuySuccess never
		// fires.
		GlucnIAP.mActivity.registerReceiver(sendMessage, new IntentFilter ("SENT_SMS_ACTION"));
	}

	@Override
	public void UnInit() 
	{
		
	}

}
