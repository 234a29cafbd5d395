package com.garvonix.ritmoblock.admob;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.util.Log;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/////////////////////////////////
//// Publicidad del juego a traves de IronSource: banner y video con recompensa.
//// IronSource se inicia en MainActivity; el interstitial lo llevan las activities.
/////////////////////////////////

public class AdMob {

	public AdMob(Activity activity) {
	}


	// Crea un banner y lo coloca en el contenedor R.id.bannerContainer de la activity.
	// "width" lo dan las activities (1, 2, View.VISIBLE) y no es un ancho: el banner ocupa el contenedor.
	public IronSourceBannerLayout show(Activity activity, int width) {
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.bannerContainer);
		IronSourceBannerLayout banner = IronSource.createBanner(activity);
		container.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		IronSource.loadBanner(banner);
		Log.d("AdMob: banner shown");
		return banner;
	}


	// Destruye el banner y lo quita de su contenedor (puede llegar null si nunca se mostro).
	public void destroy(IronSourceBannerLayout banner) {
		if (banner != null) {
			IronSource.destroyBanner(banner);
			ViewGroup parent = (ViewGroup) banner.getParent();
			if (parent != null) {
				parent.removeView(banner);
			}
		}
	}


	// Video con recompensa.
	public boolean isRewardedVideoAvailable() {
		return IronSource.isRewardedVideoAvailable();
	}

	// Muestra el video; onRewarded se ejecuta en el hilo principal cuando se concede la recompensa.
	public void showRewardedVideo(final Runnable onRewarded) {
		IronSource.setRewardedVideoListener(new RewardedVideoListener() {
			@Override
			public void onRewardedVideoAdRewarded() {
				Log.d("AdMob: rewarded video rewarded");
				onRewarded.run();
			}
		});
		IronSource.showRewardedVideo();
	}
}
