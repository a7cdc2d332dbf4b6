// Stand-in for the Google Mobile Ads SDK's banner: it keeps the unit id from its layout and the
// request that it is given, and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private final String adUnitId;
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adUnitId = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "adUnitId");
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public boolean isLoading() {
		return request != null;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
