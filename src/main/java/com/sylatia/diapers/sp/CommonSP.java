/*
 * Wraps one named, app-private SharedPreferences file behind overloaded getters and setters.
 * Subclasses read or write a key by passing a default or a value of the wanted type. Each setter
 * opens its own editor and commits just one key.
 */
package com.sylatia.diapers.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class CommonSP {
	private SharedPreferences mShareSP;

	// 初始化SharedPreferences
	protected CommonSP(Context context, String spName) {
		mShareSP = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	// 以下为取值接口
	protected float getValue(String key, float def) {
		return mShareSP.getFloat(key, def);
	}

	protected int getValue(String key, int def) {
		return mShareSP.getInt(key, def);
	}

	protected long getValue(String key, long def) {
		return mShareSP.getLong(key, def);
	}

	protected String getValue(String key, String def) {
		return mShareSP.getString(key, def);
	}

	protected Set<String> getValue(String key, Set<String> def) {
		return mShareSP.getStringSet(key, def);
	}

	protected boolean getValue(String key, boolean def) {
		return mShareSP.getBoolean(key, def);
	}

	// 以下为赋值接口
	protected void setValue(String key, float value) {
		// commit() writes to storage before it returns and blocks the calling thread; its boolean
		// result is not passed on.
		mShareSP.edit().putFloat(key, value).commit();
	}

	protected void setValue(String key, int value) {
		mShareSP.edit().putInt(key, value).commit();
	}

	protected void setValue(String key, long value) {
		mShareSP.edit().putLong(key, value).commit();
	}

	protected void setValue(String key, String value) {
		mShareSP.edit().putString(key, value).commit();
	}

	protected void setValue(String key, Set<String> value) {
		mShareSP.edit().putStringSet(key, value).commit();
	}

	protected void setValue(String key, boolean value) {
		mShareSP.edit().putBoolean(key, value).commit();
	}
}
