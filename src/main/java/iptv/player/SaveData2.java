package iptv.player;

import android.content.SharedPreferences;

import iptv.main.MainMIDlet;

/**
 * Named flags and counters kept beside the main save, in the same preferences file. Nothing saves
 * them later, so every write is committed at once. Missing keys read as false and 0.
 */
public class SaveData2 {
	private static SharedPreferences getPrefs() {
		return MainMIDlet.getContext().getSharedPreferences("mjxyrms", 0);
	}

	public static boolean getFlag(String key) {
		return getPrefs().getBoolean(key, false);
	}

	public static void setFlag(String key, boolean val) {
		getPrefs().edit().putBoolean(key, val).commit();
	}

	public static int getInt(String key) {
		return getPrefs().getInt(key, 0);
	}

	public static void putInt(String key, int val) {
		getPrefs().edit().putInt(key, val).commit();
	}
}
