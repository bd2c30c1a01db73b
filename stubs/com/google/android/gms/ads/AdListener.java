// Stand-in for the Google Mobile Ads SDK (no network): only what AndroidLauncher calls.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
