// Stand-in for the StartApp SDK (an ad service, not rebuilt here): there is no ad network here, so
// an ad is never loaded nor shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onResume() {
	}
}
