/*
 * Opens the settings screen under Robolectric and taps its preference rows by list position. It
 * checks the stored preferences and the intents each row starts, and follows the privacy row into
 * the web view to read the page it loads.
 */
package me.dalvador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The app's default shared preferences, where the test seeds and reads the checkbox and
	 * disableLink values.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private DirtySettingActivity open() {
		return Robolectric.buildActivity(DirtySettingActivity.class).setup().get();
	}

	// Taps the preference at this position of the list and returns what the tap starts
	private Intent tap(DirtySettingActivity settings, int position) {
		// The position also serves as the id. This returns null when the tap starts no activity.
		settings.getListView().performItemClick(null, position, position);
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void firstOpeningForcesTheCheckboxOff() {
		// Stored as true beforehand, so an unchecked box proves that opening resets it.
		prefs.edit().putBoolean("checkbox_preference", true).commit();
		DirtySettingActivity settings = open();
		assertFalse(((CheckBoxPreference) settings.findPreference("checkbox_preference")).isChecked());
		// Four rows: checkbox, contact, rate and privacy, at positions 0 to 3 as the taps below
		// use them.
		assertEquals(4, settings.getListView().getAdapter().getCount());
		assertTrue(((AdView) settings.findViewById(R.id.ad)).isLoading());
	}

	@Test
	public void checkboxStoresTheInverseAsDisableLink() {
		DirtySettingActivity settings = open();
		// Each tap toggles the box. Reading with the opposite default proves disableLink was
		// written: false after the first tap, true after the second.
		tap(settings, 0);
		assertFalse(prefs.getBoolean("disableLink", true));
		tap(settings, 0);
		assertTrue(prefs.getBoolean("disableLink", false));
	}

	@Test
	public void contactUsOpensAMailChooser() {
		DirtySettingActivity settings = open();
		Intent chooser = tap(settings, 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Choose", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback for " + settings.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rateUsOpensTheMarketPage() {
		// Position 2 is the rate row; its view intent targets the store page of this package.
		Intent rate = tap(open(), 2);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=me.dalvador", rate.getDataString());
	}

	@Test
	public void privacyPolicyShowsTheShippedPage() throws Exception {
		Intent policy = tap(open(), 3);
		assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, policy).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		String prefix = "file:///android_asset/";
		assertTrue(url.startsWith(prefix));
		// The URL's path after the asset prefix is the asset name, opened again here to check the
		// page text.
		try (InputStream page = web.getAssets().open(url.substring(prefix.length()))) {
			// The \A delimiter makes Scanner return the whole stream as one token.
			assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("Privacy policy"));
		}
	}
}
