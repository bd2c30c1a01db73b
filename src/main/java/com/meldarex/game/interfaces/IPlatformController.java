/*
 * Platform services the game calls: toasts, a rating prompt, the system language, and banner and
 * interstitial ads.
 */
package com.meldarex.game.interfaces;

public interface IPlatformController {
	void showToast(String message);
	void showRatingReminder();
	String getSystemLanguage();
	void showBannerAd();
	void hideBannerAd();
	void showAdmobInterstitial(Runnable onAdClosedAction);
}
