/*
 * Reads and writes strings and ints in one private preferences file, which every caller shares
 * whatever Context of the app it passes.
 */
package com.zalrevan.ishebao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据的本地存储
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "ishebao_user";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes the change to disk before it returns, so it blocks the calling thread; its
		// success flag is ignored.
		getSp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}
}
