/*
 * Keeps a comma-separated list of product IDs under the key strId in the shared preferences file
 * named app. setProductID stores the whole string, getProduct returns it unchanged, and
 * getProductID splits it on commas.
 */
package com.nordanix.android.glucn._91;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	private final static String fileName = "app";
	/**
	 * Passed to getSharedPreferences as the mode for every read and write in this class.
	 */
	private final static int MODE = Context.MODE_APPEND;
	
	private static SharedPreferences readPreferences(Context context)
	{
		return context.getSharedPreferences(fileName, MODE);
	}
	
	private static SharedPreferences.Editor editPreferences(Context context)
	{
		return readPreferences(context).edit();
	}
	
	public static boolean setProductID(Context context, String id)
	{
		try{
			SharedPreferences.Editor editor = editPreferences(context);
			editor.putString("strId", id);
			// commit writes synchronously, but its boolean result is not checked, so true only
			// means no exception was thrown.
			editor.commit();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getProduct(Context context)
	{
		SharedPreferences preferences = readPreferences(context);
		String string = preferences.getString("strId", "");
		return string;
	}
	
	public static String[] getProductID(Context context)
	{
		SharedPreferences preferences = readPreferences(context);
		// With nothing stored, the default is empty, and splitting an empty string yields a
		// one-element array holding an empty string rather than an empty array.
		String string = preferences.getString("strId", "");
		if(string == null) return null;
		return string.split(",");
	}
}
