/*
 * Robolectric tests for the Android launcher activity, each one building the activity through
 * start, together with a shadow that gives toasts a text view for apps targeting an SDK below 30.
 * They check the layout of the game view and banner, the rating reminder's cadence and stored
 * preferences, toast text, the device language, banner visibility and reloading, and how showing
 * an interstitial posts the follow-up action to libGDX's runnable queue.
 */
package com.meldarex.chess;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.meldarex.game.managers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * instrumentedPackages lets Robolectric apply ShadowAndroidGraphics to the libGDX Android backend,
 * which it does not instrument by default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {ShadowAndroidGraphics.class, AndroidLauncherTest.ShadowTextToast.class},
        instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    /**
     * Stand-in for the device's toast: Robolectric's ShadowToast makes every toast without a view,
     * which the platform does only for apps targeting 30 and up; below that makeText gives a text view.
     */
    @Implements(Toast.class)
    public static class ShadowTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            // This reads the app's targetSdkVersion, not the SDK the test runs on, which @Config
            // fixes at 35.
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
                toast.setView(new TextView(context));
            }
            return toast;
        }
    }

    private static final int MATCH = RelativeLayout.LayoutParams.MATCH_PARENT;

    // setup() drives the activity through create, start, postCreate, resume and visible, so its
    // views exist before any assertion.
    private static AndroidLauncher start() {
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    // This runs the tasks posted to the main looper, such as UI-thread work, before a test asserts
    // on them.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onCreateBuildsLayoutAndStoreLinks() {
        AndroidLauncher a = start();
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Exactly two children are expected: the game view first and the banner after it, so the
        // banner draws over the game.
        assertEquals(2, layout.getChildCount());
        View game = layout.getChildAt(0);
        assertSame(((AndroidGraphics) a.getGraphics()).getView(), game);
        assertEquals(MATCH, game.getLayoutParams().width);
        assertEquals(MATCH, game.getLayoutParams().height);
        assertSame(a.admobBanner, layout.getChildAt(1));
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) a.admobBanner.getLayoutParams();
        // The banner is pinned to the top edge and stays invisible until showBannerAd runs.
        assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(View.INVISIBLE, a.admobBanner.getVisibility());
        assertEquals("market://details?id=com.meldarex.chess", a.appLinkOnStore);
        assertEquals(a.getString(R.string.publisher_on_google_play), a.publisherLinkOnStore);
    }

    @Test
    public void ratingReminderEveryThirdCallUntilRated() {
        AndroidLauncher a = start();
        PreferencesManager prefs = PreferencesManager.getInstance();
        a.showRatingReminder();
        a.showRatingReminder();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.showRatingReminder();
        idle();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("Rate Chess", shadowOf(first).getTitle().toString());
        assertTrue(shadowOf(first).getMessage().toString().contains("Chess"));
        // Pressing the negative button closes the dialog without opening the store or setting
        // rating_success.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(first.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(prefs.getBoolean("rating_success", false));

        a.showRatingReminder();
        a.showRatingReminder();
        idle();
        // Calls 4 and 5 leave the same dialog as the latest one.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        a.showRatingReminder();
        idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        // Pressing the positive button opens the app's store link with ACTION_VIEW and sets
        // rating_success.
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(a.appLinkOnStore, opened.getDataString());
        assertTrue(prefs.getBoolean("rating_success", false));

        // The loop counter names calls 7 to 9. Call 9 is a multiple of three but still makes no
        // dialog after rating.
        for (int i = 7; i <= 9; i++) {
            a.showRatingReminder();
        }
        idle();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
        // Every call is counted, including those that showed nothing, so nine calls give 9.
        assertEquals(9, prefs.getInteger("app_open_times", 0));
    }

    @Test
    public void showToastShowsMessage() {
        AndroidLauncher a = start();
        a.showToast("Check!");
        idle();
        assertEquals("Check!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "vi")
    public void systemLanguageIsDeviceLanguage() {
        assertEquals("vi", start().getSystemLanguage());
    }

    @Test
    public void bannerShowsAndHidingLoadsNewOne() {
        AndroidLauncher a = start();
        final int[] loads = {0};
        // The banner is replaced by an AdView whose loadAd only counts calls, so ad requests are
        // counted rather than sent.
        a.admobBanner = new AdView(a) {
            @Override
            public void loadAd(AdRequest request) {
                loads[0]++;
            }
        };
        a.admobBanner.setVisibility(View.INVISIBLE);
        a.showBannerAd();
        idle();
        assertEquals(View.VISIBLE, a.admobBanner.getVisibility());
        // Showing the banner must not request an ad, while hiding it requests exactly one new ad.
        assertEquals(0, loads[0]);
        a.hideBannerAd();
        idle();
        assertEquals(View.INVISIBLE, a.admobBanner.getVisibility());
        assertEquals(1, loads[0]);
    }

    @Test
    public void interstitialShownThenActionPosted() {
        AndroidLauncher a = start();
        // A Mockito spy wraps the real interstitial, so show and loadAd can be checked while their
        // real bodies still run.
        InterstitialAd ad = spy(a.admobInterstitialAd);
        a.admobInterstitialAd = ad;
        // This is the size of libGDX's runnable queue before any call, the baseline for seeing
        // what gets posted.
        int posted = a.getRunnables().size;

        // With a null action the ad is still shown, but nothing is posted.
        a.showAdmobInterstitial(null);
        idle();
        verify(ad).show();
        assertEquals(posted, a.getRunnables().size);

        Runnable action = () -> { };
        clearInvocations(ad);
        a.showAdmobInterstitial(action);
        idle();
        // show must come before loadAd, so a new ad is requested only after the current one is
        // shown.
        InOrder order = inOrder(ad);
        order.verify(ad).show();
        order.verify(ad).loadAd(any(AdRequest.class));
        // contains with true compares by identity, so the exact Runnable passed in must be the one
        // queued.
        assertTrue(a.getRunnables().contains(action, true));
        int afterAction = a.getRunnables().size;
        a.showAdmobInterstitial(null);
        idle();
        verify(ad, times(2)).show();
        assertEquals(afterAction, a.getRunnables().size);

        // A new InterstitialAd has nothing loaded, so show must not be called, yet the action is
        // still posted and a waiting screen change still goes ahead.
        InterstitialAd none = spy(new InterstitialAd(a));
        a.admobInterstitialAd = none;
        Runnable next = () -> { };
        a.showAdmobInterstitial(next);
        idle();
        verify(none, never()).show();
        assertTrue(a.getRunnables().contains(next, true));
    }
}
