// Stand-in for the Google Mobile Ads SDK (no network): only what AndroidLauncher calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
