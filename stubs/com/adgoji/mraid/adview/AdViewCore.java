// Stand-in for the adgoji MRAID SDK's AdViewCore: a plain view with the download listener interface.
package com.adgoji.mraid.adview;

import android.content.Context;
import android.view.View;

public class AdViewCore extends View {
	public interface OnAdDownload {
		void begin(AdView sender);

		void end(AdView sender);

		void error(AdView sender, String error);

		void noad(AdView sender);
	}

	public AdViewCore(Context context) {
		super(context);
	}
}
