/*
 * No-op IPlatformController with a fixed English language, for use where no platform services
 * exist.
 */
package com.meldarex.game.interfaces;

import com.badlogic.gdx.Gdx;

public class PlatformControllerAdapter implements IPlatformController {

	@Override
	public void showToast(String message) {
		// Do nothing
	}

	@Override
	public void showRatingReminder() {
		// Do nothing
	}

	@Override
	public String getSystemLanguage() {
		// Returns this fixed value whatever the device language is.
		return "en";
	}

	@Override
	public void showBannerAd() {
		// Do nothing
	}

	@Override
	public void hideBannerAd() {
		// Do nothing
	}

	@Override
	public void showAdmobInterstitial(Runnable onAdClosedAction) {
		// With no ad to show, the close action still runs, posted to the libGDX render thread; a
		// null action is skipped.
		if (onAdClosedAction != null) {
			Gdx.app.postRunnable(onAdClosedAction);
		}
	}

}
