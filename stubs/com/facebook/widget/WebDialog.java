// Stand-in for the Facebook SDK's requests dialog: a real dialog showing the message. Send completes
// with a new request id (values "request"), Cancel or back with FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends Dialog {
	private final OnCompleteListener listener;

	private WebDialog(Context context, Bundle parameters, OnCompleteListener completeListener) {
		super(context);
		listener = completeListener;

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView message = new TextView(context);
		message.setText(parameters.getString("message"));
		content.addView(message);
		content.addView(button(context, android.R.id.button1, "Send"));
		content.addView(button(context, android.R.id.button2, "Cancel"));
		setContentView(content);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onComplete(new Bundle(), new FacebookOperationCanceledException("User canceled request"));
			}
		});
	}

	private Button button(Context context, final int id, String text) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (id == android.R.id.button1) {
					Bundle values = new Bundle();
					// A random UUID rather than a request id issued by Facebook.
					values.putString("request", UUID.randomUUID().toString());
					dismiss();
					listener.onComplete(values, null);
				} else {
					cancel();
				}
			}
		});
		return button;
	}

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here, while the SDK's builder uses it to authorize the dialog,
		 * and native views replace the SDK's web page.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}
}
