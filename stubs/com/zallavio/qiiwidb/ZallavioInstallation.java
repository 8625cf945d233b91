// Stand-in for the Zallavio DB client's installation and its server: the records are kept in the
// SharedPreferences file "zallavio_db", where a run can seed and read them.
package com.zallavio.qiiwidb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ZallavioInstallation {
	private static Context context;
	private static ZallavioInstallation currentInstallation;

	private final String installationId;

	private ZallavioInstallation(String installationId) {
		this.installationId = installationId;
	}

	/**
	 * Sets up the current installation; its id is made once and kept across starts.
	 */
	public static void initialize(Context applicationContext) {
		context = applicationContext;
		String id = database().getString("installationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			database().edit().putString("installationId", id).commit();
		}
		currentInstallation = new ZallavioInstallation(id);
	}

	static SharedPreferences database() {
		return context.getSharedPreferences("zallavio_db", Context.MODE_PRIVATE);
	}

	public static ZallavioInstallation getCurrentInstallation() {
		return currentInstallation;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void saveGCMId(String gcmId) {
		database().edit().putString("installation." + installationId + ".gcmId", gcmId).commit();
	}

	public void removeGCMId(String gcmId) {
		if (gcmId.equals(database().getString("installation." + installationId + ".gcmId", null))) {
			database().edit().remove("installation." + installationId + ".gcmId").commit();
		}
	}
}
