package com.zallavio.wordsinapic.sports.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;

import com.facebook.Session;
import com.zallavio.qiiwidb.ZallavioInstallation;
import com.zallavio.qiiwidb.ZallavioUser;
import com.zallavio.wordsinapic.sports.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the player's state and the local level data (the word of each level per language code) in
 * SharedPreferences.
 */
public class WordsInAPic extends Application {
	private SharedPreferences preferences;
	private SoundPool soundPool;
	private int dropSound;

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences("WordsInAPic", MODE_PRIVATE);
		String locale = preferences.getString("locale", null);
		if (locale != null) {
			applyLocale(locale);
		}
		ZallavioInstallation.initialize(this);

		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		dropSound = soundPool.load(this, R.raw.drop, 1);
	}

	public int getLevel() {
		return preferences.getInt("level", 1);
	}

	public void setLevel(int level) {
		preferences.edit().putInt("level", level).commit();
	}

	public int getCoins() {
		return preferences.getInt("coins", 0);
	}

	public void increaseCoins(int coins) {
		preferences.edit().putInt("coins", getCoins() + coins).commit();
	}

	/**
	 * The word of a level in a language, or null when it is not held yet.
	 */
	public String getWord(int level, String languageCode) {
		return preferences.getString("word_" + languageCode + "_" + level, null);
	}

	public void setWord(int level, String languageCode, String word) {
		preferences.edit().putString("word_" + languageCode + "_" + level, word).commit();
	}

	/**
	 * The highest level held for the language, 0 when none is.
	 */
	public int getMaxLevel(String languageCode) {
		String prefix = "word_" + languageCode + "_";
		int maxLevel = 0;
		for (String key : preferences.getAll().keySet()) {
			if (key.startsWith(prefix)) {
				maxLevel = Math.max(maxLevel, Integer.parseInt(key.substring(prefix.length())));
			}
		}
		return maxLevel;
	}

	public boolean getGameSounds(Context context) {
		return preferences.getBoolean("gameSounds", true);
	}

	public void setGameSounds(boolean gameSounds) {
		preferences.edit().putBoolean("gameSounds", gameSounds).commit();
	}

	public void playDrop() {
		soundPool.play(dropSound, 1, 1, 0, 0, 1);
	}

	public boolean isIntroductionSeen() {
		return preferences.getBoolean("introductionSeen", false);
	}

	public void setIntroductionSeen() {
		preferences.edit().putBoolean("introductionSeen", true).commit();
	}

	public boolean hasPurchased() {
		return preferences.getBoolean("purchased", false);
	}

	public void setPurchased() {
		preferences.edit().putBoolean("purchased", true).commit();
	}

	public void setFacebookConnected() {
		preferences.edit().putBoolean("facebookConnected", true).commit();
	}

	public boolean isInvited(String userId) {
		return preferences.getBoolean("invited_" + userId, false);
	}

	public void setInvited(String userId) {
		preferences.edit().putBoolean("invited_" + userId, true).commit();
	}

	/**
	 * The permissions of the list that the active Facebook session has not been granted.
	 */
	public List<String> getMissingPermissions(List<String> permissions) {
		Session session = Session.getActiveSession();
		List<String> missingPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			if (session == null || !session.getPermissions().contains(permission)) {
				missingPermissions.add(permission);
			}
		}
		return missingPermissions;
	}

	/**
	 * Saves and applies a locale code such as "en", "sv" or "en-rGB".
	 */
	public void setLocale(String code) {
		preferences.edit().putString("locale", code).commit();
		applyLocale(code);
	}

	private void applyLocale(String code) {
		Locale locale = code.length() > 4 ? new Locale(code.substring(0, 2), code.substring(4)) : new Locale(code);
		Locale.setDefault(locale);
		Configuration config = getBaseContext().getResources().getConfiguration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Merges the player's level and coins with the Zallavio DB user, keeping the larger of each on
	 * both sides. A forced sync first signs in with the Facebook session when no user is current.
	 */
	public void syncZallavioDBUser(Activity activity, ZallavioDBSyncCompletedListener listener, boolean forceSync) {
		try {
			ZallavioUser user = ZallavioUser.getCurrentUser();
			Session session = Session.getActiveSession();
			if (user == null && forceSync && session != null && session.isOpened()) {
				user = ZallavioUser.logInWithFacebook(session.getAccessToken());
			}
			if (user != null) {
				int level = Math.max(getLevel(), user.getLevel());
				int coins = Math.max(getCoins(), user.getCoins());
				preferences.edit().putInt("level", level).putInt("coins", coins).commit();
				user.setLevel(level);
				user.setCoins(coins);
				user.save();
			}
		} finally {
			listener.syncCompleted();
		}
	}

	public interface ZallavioDBSyncCompletedListener {
		public void syncCompleted();
	}
}
