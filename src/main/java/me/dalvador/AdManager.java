/*
 * Keeps one interstitial for the whole process in a static field: initialize builds it and starts
 * a load, and isAdLoaded and showAd then act on that same instance.
 */
package me.dalvador;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial that the sticker screens show on their first back press.
 */
public class AdManager {

	private static InterstitialAd interstitialAd;

	public static void initialize(Activity activity) {
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(activity.getResources().getString(R.string.interestial_id));
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * False before any initialize call, while the field is still null.
	 */
	public static boolean isAdLoaded() {
		return interstitialAd != null && interstitialAd.isLoaded();
	}

	public static void showAd() {
		interstitialAd.show();
	}
}
