// Stand-in for the Facebook SDK's session: sign-in opens the session at once, and every permission
// asked for is granted. The access token is made once and kept across starts.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Unlike the Facebook SDK, which signs in through Facebook and can fail or be refused, this stub
 * never reports an error to a callback.
 */
public class Session {
	private static Session activeSession;

	private final String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;

	private Session(String accessToken) {
		this.accessToken = accessToken;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null) {
			SharedPreferences preferences = activity.getSharedPreferences("facebook", Activity.MODE_PRIVATE);
			String token = preferences.getString("accessToken", null);
			if (token == null) {
				// A random UUID rather than a token issued by Facebook.
				token = UUID.randomUUID().toString();
				preferences.edit().putString("accessToken", token).commit();
			}
			activeSession = new Session(token);
		}
		activeSession.state = SessionState.OPENED;
		callback.call(activeSession, activeSession.state, null);
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	private void grant(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		state = SessionState.OPENED_TOKEN_UPDATED;
		if (request.callback != null) {
			request.callback.call(this, state, null);
		}
	}

	/**
	 * Always false, since no login screen is ever started; the SDK's version takes the login
	 * result.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}
}
