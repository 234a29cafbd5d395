/*
 * Stand-in for the IronSource ad SDK's rewarded video listener (not rebuilt): only the reward
 * callback that the game uses.
 */
package com.ironsource.mediationsdk.sdk;

public interface RewardedVideoListener {

	void onRewardedVideoAdRewarded();
}
