/*
 * Reads one string from the app's default shared preferences, giving defValue when the key has no
 * value.
 */
package com.galnenia.app.pub.slidemenu.model;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceConnector {

	public static String readString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
