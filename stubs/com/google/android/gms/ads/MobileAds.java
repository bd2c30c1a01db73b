// Stand-in for the Google Mobile Ads SDK (no network): only what AndroidLauncher calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
