/*
 * Android entry activity that hosts the libGDX game and acts as its platform controller. onCreate
 * builds the game view, creates the AdMob banner and interstitial, stacks the banner over the game
 * in a RelativeLayout, then resolves store links from string resources. Controller methods may be
 * called from the game's thread, so those touching views, dialogs or ads hop to the UI thread with
 * runOnUiThread, and actions meant for the game are posted back with Gdx.app.postRunnable.
 * Preferences hold the open counter and whether the user chose to rate.
 */
package com.meldarex.chess;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.meldarex.game.MyGdxGame;
import com.meldarex.game.interfaces.IPlatformController;
import com.meldarex.game.managers.PreferencesManager;

import java.util.Locale;

public class AndroidLauncher extends AndroidApplication implements IPlatformController {
	private static final String LOG_TAG = AndroidLauncher.class.getName();

	// Banner Admob AdView
	protected AdView admobBanner;
	protected InterstitialAd admobInterstitialAd;
	private Toast toast;

	/**
	 * Store page for this package, chosen in initializeAdditionalInfo and opened by the rating
	 * dialog's positive button; stays null if target_store matches neither Google Play nor Amazon
	 * Appstore.
	 */
	public String appLinkOnStore;
	public String publisherLinkOnStore;

	/**
	 * Copy of the stored open count, read and rewritten on each showRatingReminder call; the
	 * preference is the source of truth.
	 */
	private int timesGameOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When an instance already exists and the launcher fires MAIN again, this extra activity
		// closes itself so the running task comes forward instead of a second game starting.
		if(!this.isTaskRoot()
				&& getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
				&& getIntent().getAction() != null
				&& getIntent().getAction().equals(Intent.ACTION_MAIN)) {
			finish();
		}
		else {
			AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
			config.useImmersiveMode = true;
			config.useWakelock = true;
			// Created once here and reused by showToast, which only swaps its text.
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

			View gameView = initializeForView(new MyGdxGame(this), config);
			// Init admob banner ad.
			initializeAds();
			// Create layout with the game view and the banner on top.
			RelativeLayout layout = new RelativeLayout(this);
			layout.addView(gameView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// admobBanner is non-null here only because initializeAds ran above; it starts
			// INVISIBLE, so the game shows unobstructed until showBannerAd.
			layout.addView(admobBanner, params);
			setContentView(layout);

			initializeAdditionalInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
	}

	private void initializeAdditionalInfo() {
		// Set target store/publisher
		if(getString(R.string.target_store).equals(getString(R.string.google_play))) {
			appLinkOnStore = getString(R.string.app_link_on_google_play, getPackageName());
			publisherLinkOnStore = getString(R.string.publisher_on_google_play);
		}
		else if(getString(R.string.target_store).equals(getString(R.string.amazon_appstore))) {
			appLinkOnStore = getString(R.string.app_link_on_amazon_appstore, getPackageName());
			publisherLinkOnStore = getString(R.string.publisher_on_amazon_appstore);
		}

		Gdx.app.log(LOG_TAG, String.format("App link on store: %s", appLinkOnStore));
		Gdx.app.log(LOG_TAG, String.format("Publisher link on store: %s", publisherLinkOnStore));
	}

	@Override
	public void showRatingReminder() {
		timesGameOpened = PreferencesManager.getInstance().getInteger(PreferencesManager.PREF_KEY_APP_OPEN_TIMES, 0);
		timesGameOpened += 1;
		PreferencesManager.getInstance().putInteger(PreferencesManager.PREF_KEY_APP_OPEN_TIMES, timesGameOpened);
		Gdx.app.log(LOG_TAG, String.format("Times game open: %s", timesGameOpened));
		// Rate app prompt
		if(timesGameOpened % 3 == 0) {
			if(!PreferencesManager.getInstance().getBoolean(PreferencesManager.PREF_KEY_RATING_SUCCESS, false)) {
				runOnUiThread(ratingReminderRunnable);
			}
		}
	}

	/**
	 * Not cancelable, so only a button closes it. The positive button opens appLinkOnStore and
	 * records rating success, which stops future prompts; the negative button records nothing, so
	 * the prompt returns on the next multiple of three.
	 */
	private Runnable ratingReminderRunnable = new Runnable() {
		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(AndroidLauncher.this);
			String appName = getString(R.string.app_name);
			builder.setTitle(getString(R.string.rate_app_main_title, appName));
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(getString(R.string.rate_app_sub_title, appName))
					.setPositiveButton(getString(R.string.rate_app_positive_answer), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(appLinkOnStore));
							startActivity(intent);
							PreferencesManager.getInstance().putBoolean(PreferencesManager.PREF_KEY_RATING_SUCCESS, true);
						}
					})
					.setNegativeButton(getString(R.string.rate_app_negative_answer), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// nop.
						}
					})
					.setCancelable(false);
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	@Override
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Check visibility
				if (toast != null && toast.getView().getWindowVisibility() != View.VISIBLE) {
					toast.setText(message);
					toast.show();
				}
			}
		});
	}

	@Override
	public String getSystemLanguage() {
		// Lowercase ISO language code of the default locale, e.g. "en"; MyGdxGame hands it to
		// I18nManager.
		return Locale.getDefault().getLanguage();
	}


	//=============== ADMOB ADS ================
	public void initializeAds() {
		String admobAppId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
		// Initialized before the banner and interstitial send their first requests.
		MobileAds.initialize(this, admobAppId);
		initAdmobBannerAd(getString(R.string.ADMOB_BANNER_AD_UNIT_ID));
		initAdmobInterstitialAd(getString(R.string.ADMOB_INTERSTITIAL_AD_UNIT_ID));
	}

	@Override
	public void showBannerAd() {
		// Show the ad (on UI thread)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setBannerAdVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void hideBannerAd() {
		// Hide the ad (on UI thread)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setBannerAdVisibility(View.INVISIBLE);
			}
		});
	}

	protected void setBannerAdVisibility(final int visibility) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				admobBanner.setVisibility(visibility);
				// Hiding also loads a fresh banner, so the next showBannerAd displays a new ad.
				if (visibility == View.INVISIBLE) {
					requestNewAdmobBanner();
				}
			}
		});
	}

	@Override
	public void showAdmobInterstitial(Runnable onAdClosedRunnable) {
		// A null action falls back to the plain show, so nothing is posted to the game afterwards.
		if(onAdClosedRunnable != null) {
			showAdmobInterstitialAd(onAdClosedRunnable);
		} else {
			showAdmobInterstitialAd();
		}
	}

	protected void showAdmobInterstitialAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (admobInterstitialAd.isLoaded()) {
					admobInterstitialAd.show();
				}
			}
		});
	}

	protected void showAdmobInterstitialAd(final Runnable onAdClosedAction) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(admobInterstitialAd.isLoaded()) {
					// This replaces the listener set in initAdmobInterstitialAd and still reloads
					// on close. On close the reload-only listener is put back, so this action is
					// posted once.
					admobInterstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							admobInterstitialAd.setAdListener(interstitialReloadListener);
							requestNewAdmobInterstitial();
							// Posted to the libGDX render thread so the game's action runs there
							// rather than on the UI thread.
							Gdx.app.postRunnable(onAdClosedAction);
						}
					});
					admobInterstitialAd.show();
				} else {
					// With no ad ready the action still runs, so the caller's flow continues as if
					// the ad had closed.
					Gdx.app.postRunnable(onAdClosedAction);
				}
			}
		});
	}

	protected void initAdmobBannerAd(String admobBannerAdUnitId) {
		// Admob banner.
		admobBanner = new AdView(this);
		admobBanner.setAdSize(AdSize.SMART_BANNER);
		admobBanner.setAdUnitId(admobBannerAdUnitId);
		admobBanner.setVisibility(View.INVISIBLE);
		// The first ad is requested at once so one may be ready by the first showBannerAd.
		requestNewAdmobBanner();
	}

	protected void requestNewAdmobBanner() {
		// Load a new banner ad
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		admobBanner.loadAd(adRequest);
	}

	protected void initAdmobInterstitialAd(String admobInterstitialAdUnitId) {
		admobInterstitialAd = new InterstitialAd(this);
		admobInterstitialAd.setAdUnitId(admobInterstitialAdUnitId);
		admobInterstitialAd.setAdListener(interstitialReloadListener);
		requestNewAdmobInterstitial();
	}

	/**
	 * Default listener that reloads after every close, keeping an ad ready for the next show. As a
	 * field initializer it exists before onCreate, so initAdmobInterstitialAd and the one-shot
	 * listener can rely on it.
	 */
	private final AdListener interstitialReloadListener = new AdListener() {
		@Override
		public void onAdClosed() {
			requestNewAdmobInterstitial();
		}
	};

	private void requestNewAdmobInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(getString(R.string.admob_test_device_id_xperia_e))
				.build();
		admobInterstitialAd.loadAd(adRequest);
	}
}
