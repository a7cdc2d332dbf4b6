/*
 * Drives the home screen under Robolectric and checks its effects through shadows. It checks that
 * ads load on launch, that one repeating reminder alarm is set, that the reminder posts a
 * notification, and that storage permission is requested until granted. It also checks that the
 * buttons start the settings and category screens and that the first back press shows the
 * interstitial. Each test launches fresh activities through the launch helper, and some read
 * private fields by reflection.
 */
package me.dalvador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's alarm manager, used to read the alarms that each launch schedules.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	private DirtyHomeScreen launch() {
		// setup runs the activity through create, start and resume, so onCreate side effects such
		// as ad loads and alarms have happened by the time it returns.
		return Robolectric.buildActivity(DirtyHomeScreen.class).setup().get();
	}

	@Test
	public void launchAsksEveryAdToLoad() {
		DirtyHomeScreen home = launch();
		AdView banner = (AdView) home.findViewById(R.id.adView);
		assertEquals("test-banner", banner.getAdUnitId());
		assertTrue(banner.isLoading());
		int[] icons = { R.id.moPub_Rounded_Icon, R.id.moPub_Rounded_Icon1, R.id.moPub_Rounded_Icon2 };
		int[] units = { R.string.mopub_roundedIcon_id, R.string.mopub_roundedIcon_id1, R.string.mopub_roundedIcon_id2 };
		for (int i = 0; i < icons.length; i++) {
			MoPubView icon = (MoPubView) home.findViewById(icons[i]);
			assertEquals(home.getString(units[i]), icon.getAdUnitId());
			assertTrue(icon.isLoading());
		}
		// The home screen keeps an interstitial of its own in a private field, besides AdManager's
		// static one; both must carry the resource unit id and be loaded.
		InterstitialAd interstitial = ReflectionHelpers.getField(home, "interstitialAd");
		assertEquals(home.getString(R.string.interestial_id), interstitial.getAdUnitId());
		assertTrue(interstitial.isLoaded());
		InterstitialAd managed = ReflectionHelpers.getStaticField(AdManager.class, "interstitialAd");
		assertEquals(home.getString(R.string.interestial_id), managed.getAdUnitId());
		assertTrue(AdManager.isAdLoaded());
	}

	@Test
	public void theReminderIsRegisteredOnceAndAgainAfterAReboot() {
		launch();
		// getNextScheduledAlarm also removes the alarm from the shadow, so the later peeks only
		// see alarms that the following launches set.
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Repeats every three days, with an inexact window.
		assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarm.getWindowLengthMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// The first trigger must fall at 20:15 local time.
		assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at.get(Calendar.MINUTE));
		assertEquals(DirtyAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		launch();
		// The second launch must schedule nothing while the first reminder is still registered.
		assertNull(alarms.peekNextScheduledAlarm());
		alarm.operation.cancel(); // a reboot clears alarms and their PendingIntents
		launch();
		assertNotNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void reminderPostsOneOfAllItsMessages() throws Exception {
		launch();
		PendingIntent reminder = alarms.getNextScheduledAlarm().operation;
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Set<String> shown = new HashSet<>();
		// After 200 sends, the set of texts seen must equal the receiver's whole messages array,
		// so every message has to turn up at least once and no other text may appear.
		for (int i = 0; i < 200; i++) {
			reminder.send();
			// Idling the main looper delivers the broadcast before the notification is read.
			shadowOf(Looper.getMainLooper()).idle();
			shown.add(shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		assertEquals(new HashSet<>(Arrays.asList(new DirtyAlarmReceiver().messages)), shown);
		// Every send posts under id 0, so the manager holds a single notification at the end.
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT), notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DirtyHomeScreen.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void storagePermissionIsAskedForUntilGranted() {
		DirtyHomeScreen home = launch();
		String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Launch must request both storage permissions with request code 1.
		assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
		assertArrayEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions);
		// Granting both shows no toast; denying both shows the not-granted message.
		home.onRequestPermissionsResult(1, storage, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals(0, ShadowToast.shownToastCount());
		home.onRequestPermissionsResult(1, storage, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals(home.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());

		// Granting only the write permission is enough for a later launch to request nothing.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertNull(shadowOf(launch()).getLastRequestedPermission());
	}

	@Test
	public void buttonsOpenSettingsAndStickers() {
		DirtyHomeScreen home = launch();
		home.findViewById(R.id.setting_button).performClick();
		// Clicks are read back in order from the shadow's started-activity queue: settings first,
		// then the category screen with type stickers.
		assertEquals(DirtySettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.stickers_button).performClick();
		Intent stickers = shadowOf(home).getNextStartedActivity();
		assertEquals(DalvaDorScreen.class.getName(), stickers.getComponent().getClassName());
		assertEquals("stickers", stickers.getStringExtra("type"));
	}

	@Test
	public void firstBackShowsTheInterstitialALaterOneLeaves() {
		DirtyHomeScreen home = launch();
		InterstitialAd interstitial = ReflectionHelpers.getField(home, "interstitialAd");
		home.onBackPressed();
		assertFalse(interstitial.isLoaded());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
