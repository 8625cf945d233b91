package com.zallavio.wordsinapic.sports.models;

/**
 * A Facebook friend, or a section header row when UserId is "-1". Friends who have the app sort
 * before the others, then by name.
 */
public class FacebookUser implements Comparable<FacebookUser> {
	public String Name;
	public String UserId;
	public boolean Installed;

	public FacebookUser() {
	}

	public FacebookUser(String userId, String name) {
		UserId = userId;
		Name = name;
	}

	@Override
	public int compareTo(FacebookUser another) {
		if (Installed != another.Installed) {
			return Installed ? -1 : 1;
		}
		return Name.compareToIgnoreCase(another.Name);
	}
}
