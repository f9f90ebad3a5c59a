package com.nordanix.android.glucn.usersim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nordanix.android.glucnIAP.GlucnIAP;

public class UserSIM {
	private static final String[] const_strCM = { "46000", "46002", "46007" };	// 中国移动
	private static final String[] const_strCT = { "46003", "46005", "46011" };	// 中国电信

	/**
	 * The provider type for the SIM's operator: "cm", "ct", or "" (the default provider) for any
	 * other operator or no SIM.
	 */
	public static String getSPType() {
		TelephonyManager tm = (TelephonyManager) GlucnIAP.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String strOperator = tm == null ? null : tm.getSimOperator();
		for (int i = 0; strOperator != null && i < const_strCM.length; i++) {
			if (strOperator.equals(const_strCM[i]))
				return "cm";
			if (strOperator.equals(const_strCT[i]))
				return "ct";
		}
		return "";
	}
}
