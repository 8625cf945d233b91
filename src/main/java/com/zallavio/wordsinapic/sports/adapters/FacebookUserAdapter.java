/*
 * Binds FacebookUser items to rows inflated from the given layout, reusing recycled rows. Header
 * items get bold text on a light gray background, and friends get normal text on a transparent
 * one. The invite button shows only for a friend who isn't a header, doesn't have the app and
 * hasn't been marked invited by the application. Its click passes the row position to the hosting
 * activity, which must implement IFacebookInviteActivity.
 */
package com.zallavio.wordsinapic.sports.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.activities.IFacebookInviteActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.models.FacebookUser;

import java.util.List;

/**
 * Friend rows with an invite button for friends without the app who are not invited yet. Rows with
 * the id "-1" are section headers.
 */
public class FacebookUserAdapter extends ArrayAdapter<FacebookUser> {
	/**
	 * Layout inflated for every new row; it must contain the name view and the invite button.
	 */
	private final int resource;

	public FacebookUserAdapter(Context context, int resource, List<FacebookUser> users) {
		super(context, resource, users);
		this.resource = resource;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		FacebookUser user = getItem(position);
		boolean header = "-1".equals(user.UserId);

		TextView name = (TextView) row.findViewById(R.id.facebookUser_name);
		name.setText(user.Name);
		// Style and background are set for every row, because a recycled row keeps the last row's
		// look.
		name.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
		row.setBackgroundColor(header ? Color.LTGRAY : Color.TRANSPARENT);

		View inviteButton = row.findViewById(R.id.facebookUser_inviteButton);
		boolean invitable = !header && !user.Installed
				&& !((WordsInAPic) getContext().getApplicationContext()).isInvited(user.UserId);
		inviteButton.setVisibility(invitable ? View.VISIBLE : View.GONE);
		// The listener is set again each time a row is bound, so a reused row invites the friend
		// at its current position.
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((IFacebookInviteActivity) getContext()).InviteUser(position);
			}
		});
		return row;
	}
}
