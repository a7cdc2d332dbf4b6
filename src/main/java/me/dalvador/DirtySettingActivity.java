/*
 * Settings screen built from R.xml.preference, with a banner ad. Clicks on four preferences all
 * reach onPreferenceClick. For the checkbox it mirrors the state into "disableLink", which
 * DirtyShareStickerFragmentActivity reads when sharing. The other three open an email chooser, the
 * store page or WebActivity.
 */
package me.dalvador;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DirtySettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	private SharedPreferences prefs;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.ad_layout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		adView = (AdView)findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Only the first visit forces the checkbox off. "firsttimestatus" is then stored so later
		// visits keep the user's choice.
		boolean openedBefore = prefs.getBoolean("firsttimestatus", false);
		if (!openedBefore) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firsttimestatus", true);
			editor.commit();
			final CheckBoxPreference checkBoxPreference = (CheckBoxPreference)findPreference("checkbox_preference");
			checkBoxPreference.setChecked(false);
		}
		final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("checkbox_preference");
		checkBoxPreference.setOnPreferenceClickListener(this);
		Preference contactus = findPreference("prefcontactus");
		contactus.setOnPreferenceClickListener(this);
		Preference rateus = findPreference("prefrateus");
		rateus.setOnPreferenceClickListener(this);
		Preference policy = findPreference("prefpolicy");
		policy.setOnPreferenceClickListener(this);
	}

	@Override
	public boolean hasHeaders() {
		return super.hasHeaders();
	}

	@Override
	public void setListFooter(View footerView) {
		super.setListFooter(footerView);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if (key.equals("checkbox_preference")) {
			// CheckBoxPreference toggles and saves its value before calling the click listener, so
			// this reads the new state. Checked stores disableLink false and unchecked stores
			// true. The share screen adds its link text when the value is true.
			if (prefs.getBoolean("checkbox_preference", false)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("disableLink", false);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("disableLink", true);
				editor.commit();
			}
		} else if (key.equals("prefcontactus")) {
			sendFeedbackEmail();
		} else if (key.equals("prefrateus")) {
			// The market URI carries this app's own package name, so the store opens on this app's
			// page.
			Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			startActivity(rate);
		} else if (key.equals("prefpolicy")) {
			Intent web = new Intent(DirtySettingActivity.this,WebActivity.class);
			startActivity(web);
		}
		// Returning false leaves normal preference click handling in place, including the checkbox
		// toggle.
		return false;
	}

	private void sendFeedbackEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(intent, "Choose"));
	}
}
