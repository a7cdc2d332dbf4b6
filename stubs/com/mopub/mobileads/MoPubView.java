// Stand-in for the MoPub SDK's ad view: it keeps the unit id and the load that it is given, and
// fetches nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	private String adUnitId;
	private boolean loading;

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd() {
		loading = true;
	}

	public boolean isLoading() {
		return loading;
	}

	public void destroy() {
	}
}
