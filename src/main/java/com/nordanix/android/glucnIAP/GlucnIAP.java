/*
 * Routes the game's in-app purchase calls to one payment backend chosen at startup. Init stores
 * the activity and picks a backend type: the given one, or the SIM-based type when none is given.
 * CreateIAP then builds a matching GlucnIAPBase subclass, stores it in the static iap field and
 * initializes it. Every other static method forwards to that field, so Init must run first. Until
 * then iap is null and any forwarded call throws NullPointerException.
 */
package com.nordanix.android.glucnIAP;

import android.app.Activity;

import com.nordanix.android.glucn.CM.GlucnIAP_CM;
import com.nordanix.android.glucn.CT.GlucnIAP_CT;
import com.nordanix.android.glucn.MM.GlucnIAP_MM;
import com.nordanix.android.glucn.MMSDK.GlucnIAP_MMSDK;
import com.nordanix.android.glucn._91.GlucnIAP_91;
import com.nordanix.android.glucn.usersim.UserSIM;

public class GlucnIAP {

	public static GlucnIAP instance = null;
	public static Activity mActivity = null;
	public static GlucnIAPBase iap = null;

	GlucnIAP() {
		instance = this;
	}

	public static void put() {
	}

	public static boolean Init(final Activity mActivity_, String iap_type) {
		if (instance == null)
			instance = new GlucnIAP ();
		if (instance == null)	
			return false;

		mActivity = mActivity_;
		// A null type defers to UserSIM.getSPType(), so callers can pass null to let the SIM
		// decide.
		CreateIAP(iap_type == null ? UserSIM.getSPType() : iap_type);
		return true;
	}

	/**
	 * Any unmatched string, for example "xyz", falls through to the CT backend, while a null type
	 * throws here because equals is called on it.
	 */
	public static void CreateIAP(String iap_type)
	{
		if (iap_type.equals("ct"))
			iap = new GlucnIAP_CT();
		else if(iap_type.equals("mm"))
			iap = new GlucnIAP_MM();
		else if(iap_type.equals("cm"))
			iap = new GlucnIAP_CM();
		else if(iap_type.equals("mmsdk"))
			iap = new GlucnIAP_MMSDK();
		else if(iap_type.equals("91"))
		    iap = new GlucnIAP_91(); 
		else
			iap = new GlucnIAP_CT();
		
		iap.Init();		//初始化
	}

	public static void BuyProduct(String product) {
		iap.BuyProduct(product);
	}
	
	public static void BuyProduct(String orderId, String name, String dec){
		iap.BuyProduct(orderId, name, dec);
	}
	
	public static void BuyProduct(String orderId, String name){
		iap.BuyProduct(orderId, name);
	}
	
	public static void seachBuy(String orderId){
		iap.seachBuy(orderId);
	}
	
	public static void seachProduct() {
		iap.seachProduct();
	}
	
	public static void ExitGame()
    {
    	iap.ExitGame();
    }

	public static void CheckSDKBeginMusicSeting() {
		iap.CheckSDKBeginMusicSeting();
	}
    
    public static boolean NeedUseSDKExit() {
    	return iap.NeedUseSDKExit();
    }
	
	/**
	 * Makes the same backend call as ExitGame, since the backend interface has no separate SDK
	 * exit method.
	 */
	public static void SDKExitGame() {
		iap.ExitGame();
	}
	
	public static void ViewMoreGame() {
		iap.ViewMoreGame();
	}
}
