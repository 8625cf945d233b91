/*
 * Adds an overlay with the introduction text to the given layout. Its close button removes the
 * overlay and marks the introduction as seen in preferences, which isIntroductionSeen then
 * reports.
 */
package com.zallavio.wordsinapic.sports.controls;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavio.wordsinapic.sports.R;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;

/**
 * An overlay that says how to play. Closing it marks the introduction as seen.
 */
public class IntroductionControl {
	private final Activity activity;
	private final RelativeLayout layout;

	public IntroductionControl(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void showDialog() {
		// Inflated with the layout as parent but not attached, so its layout params suit that
		// layout; addView below attaches it.
		final View overlay = activity.getLayoutInflater().inflate(R.layout.overlay_dialog, layout, false);
		((TextView) overlay.findViewById(R.id.overlay_text)).setText(R.string.INTRODUCTION_TEXT);

		Button closeButton = (Button) overlay.findViewById(R.id.overlay_closeButton);
		closeButton.setText(R.string.INTRODUCTION_CLOSE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay goes first, then the seen flag is stored.
				layout.removeView(overlay);
				((WordsInAPic) activity.getApplicationContext()).setIntroductionSeen();
			}
		});
		layout.addView(overlay);
	}
}
