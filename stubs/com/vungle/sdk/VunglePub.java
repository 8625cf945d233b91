// Stand-in for the Vungle SDK: serves a blank video ad and reports through its listener.
package com.vungle.sdk;

public class VunglePub {
	public interface EventListener {
		void onVungleAdEnd();

		void onVungleAdStart();

		void onVungleView(double watchedSeconds, double totalAdSeconds);
	}

	private static EventListener eventListener;

	public static boolean isVideoAvailable() {
		// The stand-in always has a blank video.
		return true;
	}

	public static void setSoundEnabled(boolean enabled) {
		// The blank video has no sound.
	}

	public static void setEventListener(EventListener listener) {
		eventListener = listener;
	}

	public static void displayIncentivizedAdvert(boolean showClose) {
		EventListener listener = eventListener;
		if (listener == null) {
			return;
		}
		listener.onVungleAdStart();
		listener.onVungleView(15, 15);
		listener.onVungleAdEnd();
	}

	public static void onPause() {
	}
}
