/*
 * Stand-in for the IronSource ad SDK's banner view (not rebuilt): an empty layout, no ad is shown.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {

	IronSourceBannerLayout(Activity activity) {
		super(activity);
	}
}
