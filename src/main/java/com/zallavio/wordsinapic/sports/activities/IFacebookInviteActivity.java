/*
 * Lets a list row ask its host screen to invite that row's friend.
 */
package com.zallavio.wordsinapic.sports.activities;

public interface IFacebookInviteActivity {
	public void InviteUser(int row);
}
