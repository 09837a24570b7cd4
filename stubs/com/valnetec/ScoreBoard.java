// Stand-in for the online score board of the tower (通天塔): no server can be reached, so the board
// keeps the scores it is sent, in memory and in the game's SharedPreferences "mjxyrms" (so they
// survive a restart), and gives them back best first.
package com.valnetec;

import android.content.SharedPreferences;

import iptv.main.MainMIDlet;

import java.util.Arrays;

public class ScoreBoard {
	private static int[] scores;

	private static SharedPreferences prefs() {
		return MainMIDlet.getContext().getSharedPreferences("mjxyrms", 0);
	}

	public static synchronized void upload(int score) {
		int[] kept = getScores();
		int[] all = Arrays.copyOf(kept, kept.length + 1);
		all[kept.length] = score;
		Arrays.sort(all);
		scores = new int[all.length];
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < all.length; i++) {
			scores[i] = all[all.length - 1 - i];
			text.append(i > 0 ? "," : "").append(scores[i]);
		}
		prefs().edit().putString("scoreboard", text.toString()).commit();
	}

	/**
	 * Every score sent so far, the highest first.
	 */
	public static synchronized int[] getScores() {
		if (scores == null) {
			String text = prefs().getString("scoreboard", "");
			String[] parts = text.length() == 0 ? new String[0] : text.split(",");
			scores = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				scores[i] = Integer.parseInt(parts[i]);
			}
		}
		return scores.clone();
	}
}
