/*
 * Wraps the app's default SharedPreferences file behind typed save and get calls. The constructor
 * opens the file once and keeps one Editor that every save and clear reuses. Each of those calls
 * stages one change and commits it before returning. Getters read the same file and return a fixed
 * default when a key is absent.
 */
package com.SelraNo.LibSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

/**
 * 描述：对SharedPreferences 的封装    
 */
public class Preferences {
	String DEBUG_TAG="LibSharedPreferences";
	SharedPreferences pre = null;
	SharedPreferences.Editor editor = null;

	/**
	 * Both fields are set only here, so every other method relies on this constructor having run
	 * with a usable context.
	 */
	public Preferences(Context context) {
		pre = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pre.edit();
	}

	/**
	 * 提交String值
	 * 
	 * @param key
	 * @param value
	 */
	public void saveString(String key, String value) {
		Log.d(DEBUG_TAG, "saveString...,key = " + key);
		editor.putString(key, value);
		// commit() writes on the calling thread, so the value is stored by the time this method
		// returns.
		editor.commit();
	}

	/**
	 * 提交boolean值
	 * 
	 * @param key
	 * @param value
	 */
	public void saveBoolean(String key, boolean value) {
		Log.d(DEBUG_TAG, "saveString...,key = " + key + "|value = " + value);
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 提交float值
	 * 
	 * @param key
	 * @param value
	 */
	public void saveFloat(String key, float value) {
		Log.d(DEBUG_TAG, "saveString...,key = " + key + "|value = " + value);
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * 提交int值
	 * 
	 * @param key
	 * @param value
	 */
	public void saveInt(String key, int value) {
		Log.d(DEBUG_TAG, "saveString...,key = " + key + "|value = " + value);
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 提交long值
	 * 
	 * @param key
	 * @param value
	 */
	public void saveLong(String key, long value) {
		Log.d(DEBUG_TAG, "saveString...,key = " + key + "|value = " + value);
		editor.putLong(key, value);
		editor.commit();
	}

	// 获取保存的数据
	public String getString(String key) {
		// Missing keys give "" here, and false, 0 or 0L below, so to a caller a stored default and
		// an absent key look the same.
		return pre.getString(key, "");
	}

	public boolean getBoolean(String key) {
		return pre.getBoolean(key, false);
	}

	public float getFloat(String key) {
		return pre.getFloat(key, 0f);
	}

	public int getInt(String key) {
		return pre.getInt(key, 0);
	}

	public long getLong(String key) {
		return pre.getLong(key, 0l);
	}

	public Map<String, ?> getAll() {
		return pre.getAll();
	}

	/**
	 * 清空SharedPreferences里所有数据
	 */
	public void clear() {
		// Removes every key in the default file, including keys not written through this class;
		// the commit applies it at once.
		editor.clear();
		editor.commit();
	}
}
