// Stand-in for the Zallavio DB client's user and its server: users are kept by Facebook access token
// in the SharedPreferences file "zallavio_db" ("user.<token>.level", "user.<token>.coins"), with the
// signed-in one under "currentUser".
package com.zallavio.qiiwidb;

public class ZallavioUser {
	private final String userId;
	private int level;
	private int coins;

	private ZallavioUser(String userId) {
		this.userId = userId;
		level = ZallavioInstallation.database().getInt("user." + userId + ".level", 0);
		coins = ZallavioInstallation.database().getInt("user." + userId + ".coins", 0);
	}

	public static ZallavioUser getCurrentUser() {
		String userId = ZallavioInstallation.database().getString("currentUser", null);
		return userId == null ? null : new ZallavioUser(userId);
	}

	public static ZallavioUser logInWithFacebook(String accessToken) {
		ZallavioInstallation.database().edit().putString("currentUser", accessToken).commit();
		return new ZallavioUser(accessToken);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void save() {
		ZallavioInstallation.database().edit().putInt("user." + userId + ".level", level)
				.putInt("user." + userId + ".coins", coins).commit();
	}
}
