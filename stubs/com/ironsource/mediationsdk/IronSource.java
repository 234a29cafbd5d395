/*
 * Stand-in for the IronSource ad SDK (not rebuilt): no ad network is reached. A banner is an
 * empty layout; loadInterstitial() makes an interstitial ready at once and showInterstitial()
 * uses it up, calling opened, show-succeeded and closed on the main thread as if the ad had been
 * seen and closed; the rewarded video is always available, plays nothing and grants its reward on
 * the main thread.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {

	public enum AD_UNIT { BANNER, REWARDED_VIDEO, INTERSTITIAL }

	private static final String TAG = "IronSource";

	private static InterstitialListener interstitialListener;
	private static RewardedVideoListener rewardedVideoListener;
	private static boolean interstitialReady = false;

	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
		Log.i(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
	}

	/********************************
	 * Banner
	 *********************************
	 */
	public static IronSourceBannerLayout createBanner(Activity activity) {
		return new IronSourceBannerLayout(activity);
	}

	public static void loadBanner(IronSourceBannerLayout banner) {
		Log.i(TAG, "loadBanner: no ad is fetched");
	}

	public static void destroyBanner(IronSourceBannerLayout banner) {
		Log.i(TAG, "destroyBanner");
	}

	/********************************
	 * Interstitial
	 *********************************
	 */
	public static void setInterstitialListener(InterstitialListener listener) {
		interstitialListener = listener;
	}

	public static void loadInterstitial() {
		interstitialReady = true;
		interstitialListener.onInterstitialAdReady();
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	public static void showInterstitial(String placementName) {
		Log.i(TAG, "showInterstitial " + placementName);
		interstitialReady = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				interstitialListener.onInterstitialAdOpened();
				interstitialListener.onInterstitialAdShowSucceeded();
				interstitialListener.onInterstitialAdClosed();
			}
		});
	}

	/********************************
	 * Rewarded video
	 *********************************
	 */
	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static boolean isRewardedVideoAvailable() {
		return true;
	}

	public static void showRewardedVideo() {
		Log.i(TAG, "showRewardedVideo");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				rewardedVideoListener.onRewardedVideoAdRewarded();
			}
		});
	}
}
