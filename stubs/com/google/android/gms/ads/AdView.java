// Stand-in for the Google Mobile Ads SDK (no network): only what AndroidLauncher calls.
// A load fills the banner at once; it shows nothing of its own.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
