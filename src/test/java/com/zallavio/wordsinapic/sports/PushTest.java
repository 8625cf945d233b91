/*
 * Calls the push intent service's onHandleIntent directly and checks its effects in the shadow
 * notification manager and the db shared preferences. A registration id is stored under an
 * installation-keyed preference and cleared on unregister. A push carries a JSON message extra
 * with a title and text, which becomes a notification that opens the splash screen. It plays a
 * sound only while game sounds are on.
 */
package com.zallavio.wordsinapic.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zallavio.qiiwidb.ZallavioInstallation;
import com.zallavio.wordsinapic.sports.activities.MainMenuActivity;
import com.zallavio.wordsinapic.sports.activities.SplashActivity;
import com.zallavio.wordsinapic.sports.application.WordsInAPic;
import com.zallavio.wordsinapic.sports.gcm.GCMIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final WordsInAPic app = (WordsInAPic) RuntimeEnvironment.getApplication();
	/**
	 * JUnit creates a new test instance for each test, so every test gets a fresh service.
	 */
	private final GCMIntentService service = Robolectric.setupService(GCMIntentService.class);

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void push(String message) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// A null message leaves the extra out, modelling a push without a payload.
		if (message != null) {
			intent.putExtra("message", message);
		}
		service.onHandleIntent(intent);
	}

	@Test
	public void registrationIdIsSavedOnTheInstallation() {
		// Building the menu asks for registration; Robolectric records the service intent instead
		// of running it.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());

		service.onHandleIntent(registration);
		String regId = registration.getStringExtra("registration_id");
		SharedPreferences db = app.getSharedPreferences("zallavio_db", 0);
		// The key is built from the current installation's id, so the stored id belongs to this
		// installation.
		String key = "installation." + ZallavioInstallation.getCurrentInstallation().getInstallationId() + ".gcmId";
		assertEquals(regId, db.getString(key, null));

		// A REGISTRATION intent whose unregistered extra names the same id clears the key.
		service.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", regId));
		assertNull(db.getString(key, null));
	}

	@Test
	public void messageBecomesANotificationWithSoundOnlyWhenSoundsAreOn() {
		push("{\"title\":\"New levels\",\"message\":\"Ten more to play\"}");
		Notification notification = notifications().get(0);
		assertEquals("New levels", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Ten more to play", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sounds are on by default, so the DEFAULT_SOUND bit is set.
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// All notifications were cancelled first, so get(0) below is the quiet notification.
		app.setGameSounds(false);
		push("{\"title\":\"Quiet\",\"message\":\"No sound\"}");
		assertEquals(0, notifications().get(0).defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void messageWithoutJsonShowsNothing() {
		push(null);
		// Both a missing extra and non-JSON text are dropped without a notification.
		push("not json");
		assertEquals(0, notifications().size());
	}
}
