/*
 * Home screen activity. onCreate loads a banner, three MoPub views and an interstitial ad,
 * schedules the repeating notification alarm once, wires the settings button and asks for storage
 * permission. The pause, resume and destroy callbacks keep the banner and MoPub views in step with
 * the activity. The first back press only tries to show the interstitial; later presses leave. tap
 * opens DalvaDorScreen for stickers.
 */
package me.dalvador;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubView;

import java.util.Calendar;

public class DirtyHomeScreen extends Activity {

	/**
	 * Both permissions are requested together under request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	private static String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private AdView adView;
	private InterstitialAd interstitialAd;
	public static int counter = 0;
	/**
	 * Each loadRoundedIcon method overwrites this field, so after onCreate it holds only the third
	 * view; onDestroy looks up all three by id instead.
	 */
	private MoPubView mopubView;
	/**
	 * Counts back presses for the life of the activity and is never reset, so only the first press
	 * goes to showInterstitial.
	 */
	private int backPressCount;
	private SharedPreferences prefs;

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return super.dispatchGenericMotionEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return super.dispatchTrackballEvent(ev);
	}

	/**
	 * Needs interstitialAd to exist and have its ad unit id, so onCreate calls it only after both
	 * are set.
	 */
	public void loadInterstitial() {
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	@Override
	public void closeContextMenu() {
		super.closeContextMenu();
	}

	@Override
	public ComponentName getComponentName() {
		return super.getComponentName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_home_screen);
		// This is the same AdManager whose loaded ad DirtyShareStickerFragmentActivity.showAd
		// checks and shows.
		AdManager.initialize(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		loadRoundedIconOne();
		loadRoundedIconTwo();
		loadRoundedIconThree();

		adView = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));

		loadInterstitial();

		// The "alarmset" flag makes scheduleAlarm run on the first onCreate; later launches
		// register the alarm again only when its PendingIntent is gone, as after a reboot.
		SharedPreferences alarmpref = PreferenceManager.getDefaultSharedPreferences(this);
		boolean alarmstatus = alarmpref.getBoolean("alarmset", false);
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists. The Intent and
		// request code here must match scheduleAlarm's exactly, or this check never finds the
		// alarm and it is registered again on every launch.
		if (!alarmstatus || PendingIntent.getBroadcast(this, 0, new Intent(this, DirtyAlarmReceiver.class), PendingIntent.FLAG_NO_CREATE) == null) {
			SharedPreferences.Editor editor = alarmpref.edit();
			editor.putBoolean("alarmset", true);
			// commit writes the flag synchronously, before scheduleAlarm runs.
			editor.commit();
			scheduleAlarm();
		}

		ImageView settingButton = (ImageView) findViewById(R.id.setting_button);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DirtyHomeScreen.this, DirtySettingActivity.class);
				startActivity(intent);
			}
		});

		// Only the write permission is checked, but requestStoragePermission asks for both entries
		// of permissions.
		int hasWritePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission(this);
		}
	}

	private void requestStoragePermission(Activity activity) {
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, permissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			// Only grantResults[0] is inspected, which is READ_EXTERNAL_STORAGE, the first entry
			// of the requested array. An empty result, as when the request is interrupted, falls
			// through to the toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {
				Toast.makeText(this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void scheduleAlarm() {
		Intent intent = new Intent(this, DirtyAlarmReceiver.class);
		// Request code 0 and flags 0 produce the same PendingIntent that onCreate looks up with
		// FLAG_NO_CREATE.
		final PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// Only hour and minute are replaced, so the seconds and millis of the current time are
		// kept. Opened at 21:00, the first trigger time (20:15 today) is already past and
		// AlarmManager delivers it right away. Later deliveries follow about every 3 days from
		// that 20:15 base.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 20);
		cal.set(Calendar.MINUTE, 15);
		// Interval is 3 days. The alarm is inexact, so the system may shift delivery.
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 3, pIntent);
	}

	/**
	 * The three loaders differ only in view id and ad unit string, and each pairs one view with
	 * its own unit id.
	 */
	private void loadRoundedIconOne() {
		mopubView = (MoPubView)findViewById(R.id.moPub_Rounded_Icon);
		mopubView.setAdUnitId(getResources().getString(R.string.mopub_roundedIcon_id));
		mopubView.loadAd();
	}

	private void loadRoundedIconTwo() {
		mopubView = (MoPubView)findViewById(R.id.moPub_Rounded_Icon1);
		mopubView.setAdUnitId(getResources().getString(R.string.mopub_roundedIcon_id1));
		mopubView.loadAd();
	}

	private void loadRoundedIconThree() {
		mopubView = (MoPubView)findViewById(R.id.moPub_Rounded_Icon2);
		mopubView.setAdUnitId(getResources().getString(R.string.mopub_roundedIcon_id2));
		mopubView.loadAd();
	}

	/**
	 * The banner is paused before super.onPause; it and the three MoPub views are destroyed in
	 * onDestroy.
	 */
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Each MoPub view is found again by id because mopubView keeps only the last one loaded.
		adView.destroy();
		((MoPubView)findViewById(R.id.moPub_Rounded_Icon)).destroy();
		((MoPubView)findViewById(R.id.moPub_Rounded_Icon1)).destroy();
		((MoPubView)findViewById(R.id.moPub_Rounded_Icon2)).destroy();
		super.onDestroy();
	}

	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		backPressCount++;
		// On the first press nothing else happens if the interstitial is not loaded yet. The
		// second and later presses reach super, which finishes the activity.
		if (backPressCount == 1) {
			showInterstitial();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Click handler that receives a View and starts DalvaDorScreen with extra "type" set to
	 * "stickers".
	 */
	public void tap(View view) {
		Intent intent = new Intent(this, DalvaDorScreen.class);
		intent.putExtra("type", "stickers");
		startActivity(intent);
	}
	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return super.dispatchKeyShortcutEvent(event);
	}
}
