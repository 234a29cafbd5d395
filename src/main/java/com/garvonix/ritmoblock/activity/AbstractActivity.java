/*
 * Base activity that other screens build on. onCreate reads the saved settings for Play Services,
 * language, sound and vibration, and creates the ad, analytics, vibrator and sound helpers that
 * the rest of the class uses. Screens then use shared helpers for the progress dialog, banner and
 * interstitial ads, localized strings and click wiring. loadBillingWithPublicityCheck queries
 * owned items to set and save isProv, then calls the showPub hook if appLoaded is set. A purchase
 * runs buyPackage, then buyProcess, then buyItem, then packageBuyed, sharing inventory,
 * isConsumming and the progress dialog along the way.
 */
package com.garvonix.ritmoblock.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvonix.ritmoblock.activity.views.BuyProDialog;
import com.garvonix.ritmoblock.admob.AdMob;
import com.garvonix.ritmoblock.billing.Billing;
import com.garvonix.ritmoblock.billing.BillingUtil;
import com.garvonix.ritmoblock.billing.util.IabHelper;
import com.garvonix.ritmoblock.billing.util.IabResult;
import com.garvonix.ritmoblock.billing.util.Inventory;
import com.garvonix.ritmoblock.billing.util.Purchase;
import com.garvonix.ritmoblock.music.SoundManager;
import com.garvonix.ritmoblock.stats.GoogleAnalyticsManager;
import com.garvonix.ritmoblock.util.ApplicationUtils;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Log;
import com.garvonix.ritmoblock.util.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * showPub and packageBuyed do nothing here, so billing results only reach the screen through
 * subclass overrides of those two hooks.
 */
public class AbstractActivity extends Activity {
	
	/**
	 * progress and isShowDialog together track a single progress dialog; the flag only changes in
	 * showProgressDialog and dismissProgressDialog.
	 */
	protected ProgressDialog progress = null;
	protected Context context;
	protected boolean isShowDialog = false;
	protected boolean isDestroy = false;
	
	// Ad Mob and Publicity for the game
	protected AdMob adMob;

	// Language
	protected int language = 2;
	/**
	 * Built in cargaLenguajes during onCreate; getCadena throws a NullPointerException if called
	 * before that.
	 */
	protected Language langObject;
	
	// Google Analytics
	protected GoogleAnalyticsManager googleAnalytics = null; 
	
	//Inventory for Billing
	protected Inventory inventory = Inventory.getInstance();
	/**
	 * inventory starts as the shared instance and is later replaced by whatever the inventory
	 * query returns, which may be null.
	 */
	protected Billing billing = Billing.getInstance(); 
	
	//Check for GooglePlayServices are available
	protected boolean hasGoogleServices = false;
	
	//Sound Values
	protected boolean hasSound = false;
	
	//Vibrate Values
	protected boolean hasVibrate = true;
	/**
	 * Read from the VIBRATE_TYPE_RITMOBLOCK setting with default 0; vibrator stays null if the
	 * service lookup fails, and vibrate then does nothing.
	 */
	protected int vibrateType = 0;
	private Vibrator vibrator = null;
	
	// Variables para Bonus
	protected int bonusTimeNumber = 2;
	protected int bonusRestoreNumber = 2;
	
	// Variables para ser ProVersion y publicidades
	protected boolean isProv = false;
	
	// Para saber cuando termino la carga de la App
	protected boolean appLoaded = false;
	
	// Variables de puntos
	protected int recordPointsMax = 0;
	// Variables de puntos para combos
	protected int recordCombosMax = 0;
	// Variables de tiempo que tarda el suseario
	protected int reactionRate = 0;
	
	/**
	 * Delay in milliseconds that ShowProgress sleeps before dismissing the dialog; at 0 the
	 * dismissal follows as soon as the background pass returns.
	 */
	private static final int TIEMPO_CARGA_ESPERA = 0;
	/**
	 * True while a just-bought consumable is being consumed; buyItem refuses to start another
	 * purchase during that window.
	 */
	protected boolean isConsumming = false;
	
	// Sonidos en juegos
	protected SoundManager soundManager = null;
	protected ArrayList<Integer> sounds = new ArrayList<Integer>();
	
	// Banner
	private IronSourceBannerLayout banner;
	

	/**
	 * Later helpers depend on fields set here: getCadena needs langObject, the ad methods need
	 * adMob, vibrate needs vibrator and onDestroy frees soundManager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		isDestroy = false;
		isShowDialog = false;
		
		context = this;
		Log.d("AbstractActivity:onCreate");
		
		super.onCreate(savedInstanceState);
		
		// Checked once per creation; buyPackage relies on this value, so installing or updating
		// Play Services later is only noticed when the activity is created again.
		this.hasGoogleServices = this.getGoogleServices();
		
		this.adMob = new AdMob(this);
		
		// Google Analytics
		this.googleAnalytics = new GoogleAnalyticsManager(this);
		
		this.cargaLenguajes();
		
		this.checkSound();
		
		this.checkVibrate();
		
		// Vibration Service
		try{
			// Any exception leaves vibrator null, which turns vibrate into a no-op instead of a
			// crash.
			this.vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		}catch(Exception e){
			this.vibrator = null;
			Log.e("Vibration ERROR: "+e.getMessage());
		}
		
		//Set Device Orientation
		if(isTablet()){
			// Only large and extra-large screens are locked to portrait; smaller screens keep
			// their default orientation handling.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Sonidos
		this.soundManager = new SoundManager(this);
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("GameActivity:onActivityResult("+requestCode+","+resultCode+","+data);
		
		// Pass on the activity result to the helper for handling
        if (this.billing == null || !this.billing.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
        	Log.d("onActivityResult handled by IABUtil.");
        }
		
	}
	/********************************
	 * Sound
	 *********************************
	 */
	protected void checkSound(){
		this.hasSound = Settings.hasSound(this);
	}
	
	/********************************
	 * Vibrate
	 *********************************
	 */
	protected void checkVibrate(){
		this.hasVibrate = Settings.hasVibrate(this);
		
		// The setting key and default are fixed here; the value is only stored, not used by this
		// class.
		this.vibrateType = Settings.getValue(this, "VIBRATE_TYPE_RITMOBLOCK", 0);
	}
	
	/********************************
	 * Device
	 *********************************
	 */
	public boolean isTablet() {
	    // Masking screenLayout with SIZE_MASK leaves the size class, ordered SMALL=1, NORMAL=2,
	    // LARGE=3, XLARGE=4; so a large (3) or xlarge (4) screen returns true and a normal (2) one
	    // false.
	    return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	            >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/********************************
	 * Vibration
	 *********************************
	 */
	protected void vibrate(int miliSecond){
		// Silently skipped when the user turned vibration off or no vibrator service was obtained.
		if(this.hasVibrate && this.vibrator!=null){
			this.vibrator.vibrate(miliSecond);
		}
	}
	
	/********************************
	 * Google Play Services
	 *********************************
	 */
	protected boolean getGoogleServices(){
		try{
			// Only SUCCESS counts as available; every other status, and any exception, yields
			// false.
			if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext())==ConnectionResult.SUCCESS){
				return true;
			}
		}catch(Exception e){
			Log.e("Google services error: "+e.getMessage());
		}
		return false;
	}
	protected boolean getGoogleServicesIsOutDated(){
		try{
			// Returns true only for the update-required status; missing or disabled services give
			// false here.
			if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext())==ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
				return true;
			}
		}catch(Exception e){
			Log.e("Google services error: "+e.getMessage());
		}
		return false;
	}
	/********************************
	 * Publicity
	 *********************************
	 */
	public void showPublicity(ViewGroup layoutContainer, int width) {
		
		// The container is made visible first, so it stays visible even if creating the banner
		// fails below.
		layoutContainer.setVisibility(View.VISIBLE);
		
		try{
			// Any previous banner is destroyed before a new one is shown, so the activity holds
			// one banner at a time; a failed destroy is logged and the new banner is still
			// created.
			if(banner != null){
				this.adMob.destroy(banner);
			}
		}catch(Exception e){
			android.util.Log.e("AbstractActivity" ,"createPublicity Exception: " + e.getMessage());
		}
		
		try{
			// Create the adMobView
			banner = this.adMob.show(this, width);
			
		}catch(Exception e){
			android.util.Log.e("AbstractActivity" ,"createPublicity Exception: " + e.getMessage());
		}
		
		
	}
	
	/**
	 * The listener requests a new interstitial after a load failure, a show failure and a close,
	 * so one is fetched again whenever the last cannot be used or has been shown; load failures
	 * retry immediately with no delay.
	 */
	public void loadInterstitial() {
		//Set the listener for IronSource
        IronSource.setInterstitialListener(new InterstitialListener() {
                                              @Override
                                              public void onInterstitialAdReady() {
                                                  android.util.Log.e("Finish Activity" ,"Interstitial: load OK");
                                                  
                                              }
                                              @Override
                                              public void onInterstitialAdLoadFailed(IronSourceError error) {
                                                  android.util.Log.e("Finish Activity" ,"Interstitial ERROR: load failed: " + error.getErrorMessage());
                                                  IronSource.loadInterstitial();
                                              }
                                              @Override
                                              public void onInterstitialAdOpened() {
                                            	  android.util.Log.e("Finish Activity" ,"Interstitial: Opened");
                                              }
                                              @Override
                                              public void onInterstitialAdClosed() {
                                            	  android.util.Log.e("Finish Activity" ,"Interstitial: Closed");
                                            	  IronSource.loadInterstitial();
                                              }
                                              @Override
                                              public void onInterstitialAdShowSucceeded() {
                                              }
                                              @Override
                                              public void onInterstitialAdShowFailed(IronSourceError error) {
                                                  android.util.Log.e("Finish Activity" ,"Interstitial ERROR: show failed: " + error.getErrorMessage());
                                                  IronSource.loadInterstitial();
                                              }
                                              @Override
                                              public void onInterstitialAdClicked() {
                                              }
                                          }
        );
		
		// The first load is requested only after the listener is set, so its callbacks reach that
		// listener.
		IronSource.loadInterstitial();
	}
	

	/**
	 * Leaves the container's visibility as it is; hidePublicity is what removes the space.
	 */
	public void destroyPublicity() {
		this.adMob.destroy(banner);
		
		
	}


	public void hidePublicity(ViewGroup rl) {
		try{
			// GONE also frees the layout space, unlike INVISIBLE.
			rl.setVisibility(View.GONE);
		}catch(Exception e){
			android.util.Log.e("AbstractActivity" ,"hidePublicity Exception: " + e.getMessage());
		}
	}
	
	/********************************
	 * Settings
	 *********************************
	 */
	public boolean hasEnableSound() {
		return Settings.hasSound(this);
	}

	/**
	 * Only persists the choice; the language field and getCadena keep the old language until
	 * cargaLenguajes runs again.
	 */
	public void setLanguage(int i) {
		Settings.saveLanguage(this, i);
	}

	public int getLanguage() {
		return Settings.loadLanguage(this,true);
	}
	
	/********************************
	 * Languages
	 *********************************
	 */
	protected void cargaLenguajes(){
		// The saved language is read before building langObject so getCadena uses the user's
		// choice from the first call.
		this.language = this.getLanguage();
		this.langObject = new Language(this.getResources());
	}

	/**
	 * index selects a string within the current language's table in Language.
	 */
	protected String getCadena(int index){
		return this.langObject.getString(this.language,index);
	}
	
	
	
	protected void onDestroy() {
		// Set first so callbacks that arrive after destruction can check it; the dialog is
		// dismissed before super.onDestroy so its window does not outlive the activity.
		this.isDestroy = true;
		
		// Eliminamos los audios
		if(this.soundManager != null){
			this.soundManager.destroy();
		}
		
		Log.d("AbstractActivity:onDestroy");
		
		if(this.progress!=null && this.progress.isShowing()){
			this.progress.dismiss();
			this.progress = null;
		}
		super.onDestroy();

	}

	public void showProgressDialog(String text) {
		
		// Any previous dialog is dismissed and dropped first, which clears its shown mark. A new one
		// is only created when no dialog is marked as shown and the activity is not finishing.
		if(progress!=null && this.progress.isShowing()){
			this.progress.dismiss();
			this.isShowDialog = false;
		}
		progress = null;
		if(!this.isShowDialog && !this.isFinishing()){
			this.progress = new ProgressDialog(this);
		
			this.progress.setTitle("");
			this.progress.setMessage(text);
			// Not cancelable, so the back key cannot close it; only dismissProgressDialog, a later
			// showProgressDialog or onDestroy do.
			this.progress.setCancelable(false); 
			this.progress.show();
			this.isShowDialog = true;
		}
		

	}

	public void dismissProgressDialog() {
		if(this.progress!=null && this.progress.isShowing()){
			try{
				this.progress.dismiss();
				this.progress = null;
			}catch(Exception e){
				Log.w("Progress Dialog is not Dissmiss");
			}
			
			// Cleared even when dismiss throws, so the next showProgressDialog can still create a
			// new dialog.
			this.isShowDialog = false;
		}
	}
	
	/********************************
	 * Buttons
	 *********************************
	 */
	protected void executeButton(int viewResource, View.OnClickListener onClickListener){
		// The id must name a Button in the current content view; a missing id gives null and a
		// NullPointerException, another view type a ClassCastException.
		Button button = (Button) this.findViewById(viewResource);
		button.setOnClickListener(onClickListener);
	}
	/********************************
	 * LinearLayouts
	 *********************************
	 */
	protected void executeLinearLayout(int viewResource, View.OnClickListener onClickListener){
		// Same contract as executeButton, but the view must be a LinearLayout.
		LinearLayout layout = (LinearLayout) this.findViewById(viewResource);
		layout.setOnClickListener(onClickListener);
	}
	
	
	/********************************
	 * BILLING
	 *********************************
	 */
	
	private class ShowProgress extends AsyncTask<String, Integer, Integer>{
		
		@Override
		protected void  onPreExecute(){
			
		}

		/**
		 * Sleeps off the UI thread, then onPostExecute closes the progress dialog back on the UI
		 * thread.
		 */
		@Override
		protected Integer doInBackground(String... params) {
			try {
				Thread.sleep(AbstractActivity.TIEMPO_CARGA_ESPERA);
			} catch (InterruptedException e) {
				Log.e("MainViewActivity*** Sleep Error");
			}
			return 0;
			
		}
		@Override
		protected void  onPostExecute(Integer accion){
			// Ocultamos barra de progreso
			AbstractActivity.this.dismissProgressDialog();
			
		}
	}

	/**
	 * In every branch isProv is settled before showPub runs, and showPub runs only if appLoaded is
	 * already true.
	 */
	protected void loadBillingWithPublicityCheck(){
		// Billing

		
		if(this.billing!=null){
		
			this.billing.start(new IabHelper.OnIabSetupFinishedListener(){

				@Override
				public void onIabSetupFinished(IabResult result) {

                    // A null setup result is treated like a failed setup: not pro, no inventory
                    // query.
                    if(! (result == null) ) {
                        // response 0: billing set up correctly
                        if (result.getResponse() != 0) {
                            AbstractActivity.this.isProv = false;

                            // When appLoaded is still false the ad update is skipped here.
                            if (AbstractActivity.this.appLoaded) {
                                AbstractActivity.this.showPub();
                            }

                            // Ocultamos barra de progreso
                            AbstractActivity.this.dismissProgressDialog();
                        } else {

                            // vamos a realizar la consulta sobre los datos que ya bemos bajado en Google Play, para determinar si se ha comprado o no
                            AbstractActivity.this.billing.getListOfItems(BillingUtil.getSKUList(), new IabHelper.QueryInventoryFinishedListener() {

                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                                    // The field takes the query result even when it is null; pro
                                    // status then depends only on whether the first SKU of
                                    // BillingUtil.getSKUList() is among the purchases.
                                    AbstractActivity.this.inventory = inv;

                                    if (AbstractActivity.this.inventory != null && AbstractActivity.this.inventory.hasPurchase(BillingUtil.getSKUList().get(0))) {
                                        // The stored flag is rewritten on every query, so a failed
                                        // query (null inventory) also saves false.
                                        Settings.saveProVer(AbstractActivity.this.context, true);
                                        AbstractActivity.this.isProv = true;
                                    } else {
                                        Settings.saveProVer(AbstractActivity.this.context, false);
                                        AbstractActivity.this.isProv = false;
                                    }

                                    if (AbstractActivity.this.appLoaded) {
                                        AbstractActivity.this.showPub();
                                    }

                                    // Ocultamos barra de progreso
                                    AbstractActivity.this.dismissProgressDialog();
                                }
                            });
                        }
                    }
                    else{
                        AbstractActivity.this.isProv = false;

                        if (AbstractActivity.this.appLoaded) {
                            AbstractActivity.this.showPub();
                        }

                        // Ocultamos barra de progreso
                        AbstractActivity.this.dismissProgressDialog();
                    }
				}
			});
			
		} else {
			this.isProv = false;
			
			// Ocutamos y mostramos publicidad
			if(this.appLoaded){
				this.showPub();
			}
		}
	}

	public void buyPackage(final BillingUtil.BUY_PACKAGES buyPack){
		
		if(!this.hasGoogleServices){
			Log.d("NO GOOGLE PLAY SERVICES: ");
			// The three resolvable statuses get Play Services' own error dialog with request code
			// 1, whose result comes back through onActivityResult; any other status shows
			// localized string 66.
			int iResGooglePlayUtil = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
			if(iResGooglePlayUtil == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
					iResGooglePlayUtil == ConnectionResult.SERVICE_MISSING ||
					iResGooglePlayUtil == ConnectionResult.SERVICE_DISABLED){
				GooglePlayServicesUtil.getErrorDialog(iResGooglePlayUtil, this, 1).show();
			} else {
				Toast.makeText(context, getCadena(66), Toast.LENGTH_LONG).show();
			}

			return;
		}
		
		// The pro version never takes the consume path; it goes through the confirmation dialog
		// instead.
		if(buyPack == BillingUtil.BUY_PACKAGES.PRO_VERSION){
			this.showBuyDialog();
			return;
		}
		
		try{
			// Consume out old private core point product
			if(this.billing.isPurchased(this.inventory, BillingUtil.getSKUFromPackage(buyPack))){
				showProgressDialog(getCadena(20));
				this.billing.consumeItem(this.inventory, BillingUtil.getSKUFromPackage(buyPack), new IabHelper.OnConsumeFinishedListener(){

					@Override
					public void onConsumeFinished(Purchase purchase,
							IabResult result) {
						
						// Ocultamos barra de progreso
						AbstractActivity.this.dismissProgressDialog();
						
						// response 8: item not owned
						if (result.isSuccess() || result.getResponse() == 8) {
							// Runs buyPackage again from the top; it reaches buyProcess only once
							// isPurchased no longer reports the item in the same inventory.
							AbstractActivity.this.buyPackage(buyPack);
							
						} else {
							// handle error
							Log.d("Error purchasing: " + result);
							Toast.makeText(AbstractActivity.this.context, AbstractActivity.this.getCadena(61), Toast.LENGTH_LONG).show();
							return;
						}					
					}					
				});
				
			} else {
				buyProcess(BillingUtil.getSKUFromPackage(buyPack));
			}
			
		} catch(Exception e){

			// Ocultamos barra de progreso
			this.dismissProgressDialog();
			
			Log.d("Error purchasing (Exception): " + e.getMessage());
			// Any exception, such as a null billing or inventory, closes the dialog and shows
			// string 60 instead of propagating.
			android.widget.Toast.makeText(AbstractActivity.this.context, AbstractActivity.this.getCadena(60), android.widget.Toast.LENGTH_LONG).show();

			return;
		}
	}
	
	
	
	private void showBuyDialog(){
		
		BuyProDialog dialog = new BuyProDialog(this, 
				this.langObject, 
				this.language,
				0,
				true,
				new BuyProDialog.DialogCallBackInterface(){

					@Override
					public void cancel() {
						
					}

					@Override
					public void buyOne(int number) {
						// The number passed by the dialog is ignored; this callback always buys
						// the pro SKU, and cancel does nothing.
						buyProcess(BillingUtil.getSKUFromPackage(BillingUtil.BUY_PACKAGES.PRO_VERSION));
					}});
		
        dialog.show();
	}
	
	protected void buyProcess(String sku){
		Log.d("BUY: ["+sku+"]");
		// Debugable
		if(ApplicationUtils.isDebuggable(this)){
			// Debuggable builds swap any SKU for Google Play's static test product, which
			// completes without a real charge.
			sku = "android.test.purchased";
			
			// Consume out old private core point product
			if(this.billing.isPurchased(this.inventory, "android.test.purchased")){
				showProgressDialog("");
				// A leftover test purchase is consumed first, and the purchase is launched again
				// whatever the consume result was.
				this.billing.consumeItem(this.inventory, "android.test.purchased", new IabHelper.OnConsumeFinishedListener(){
					@Override
					public void onConsumeFinished(Purchase purchase,IabResult result) {
						AbstractActivity.this.dismissProgressDialog();
						Log.d("Purchase Consumed: "+result+", purchase: " + purchase);
						// lanzamos de nuevo la compra
						buyItem("android.test.purchased");
					}
				});
				return;				
			}
		}
		// Launch purchase flow
		buyItem(sku);
	}

	
	/**
	 * Called after every successful, verified purchase with its SKU, pro included, and before
	 * consumption of a consumable finishes; the default only logs.
	 */
	protected void packageBuyed(String purchase){
		Log.d("Abstract Package Buyed");
	}
	
	private void buyItem(final String packageString){
		
		if(this.isConsumming){
			Toast.makeText(context, "Wait a moment please...", Toast.LENGTH_LONG).show();
			return;
		}
		this.billing.buyItem(packageString, new IabHelper.OnIabPurchaseFinishedListener(){
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				Log.d("Purchase finished: " + result + ", purchase: " + purchase);

				// A cancel by the user ends quietly, with no toast.
				if (result.getResponse() == IabResult.USER_CANCELED) {
					return;
				}
				
				if (result.isFailure()) {
					Log.d("Error purchasing: " + result);
					// error in billing
					Toast.makeText(AbstractActivity.this.context, AbstractActivity.this.getCadena(61)+result.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				
				// If verification fails, nothing is added to inventory and packageBuyed is not
				// called.
				if (!AbstractActivity.this.billing.verifyDeveloperPayload(purchase)) {
					Log.d("Error purchasing. Authenticity verification failed.");
					// error in billing
					Toast.makeText(AbstractActivity.this.context, AbstractActivity.this.getCadena(61), Toast.LENGTH_LONG).show();
					return;
				}

				
	            Log.i("Terminada compra, resultado: " + result.toString());

                if(ApplicationUtils.isDebuggable(AbstractActivity.this.context)){
					// Debug builds add the returned purchase and a second one built from JSON
					// whose productId and orderId come from packageString, which on the buyProcess
					// path is android.test.purchased.
					AbstractActivity.this.inventory.addPurchase(purchase);
					try {
						String debugJSONInApp = "{\"packageName\":\"com.example.camera\",\"orderId\":\"transactionId."+packageString+"\",\"productId\":\""+packageString+"\",\"developerPayload\":\"DEVELOPER_PAYLOAD_PLACEHOLDER\",\"purchaseTime\":0,\"purchaseState\":0,\"purchaseToken\":\"inapp:com.example.camera:android.test.purchased\"}";
						Purchase p2 = new Purchase("inapp",debugJSONInApp,"");
						AbstractActivity.this.inventory.addPurchase(p2);
					} catch (JSONException e) {
						Log.e( "Purchase JSON ERROR");
					}
				} else {
					AbstractActivity.this.inventory.addPurchase(purchase);
				}
				
				BillingUtil.BUY_PACKAGES pack = BillingUtil.getPackageTypeFromName(purchase.getSku());
				// Consumables are consumed so they can be bought again; the pro purchase stays
				// owned, which is what the next inventory query detects.
				if(pack != BillingUtil.BUY_PACKAGES.PRO_VERSION){
	            	AbstractActivity.this.isConsumming = true;
					// Consume the purchase to be able to repurchase
					AbstractActivity.this.billing.consumeItem(AbstractActivity.this.inventory, purchase.getSku(), new IabHelper.OnConsumeFinishedListener(){

						@Override
						public void onConsumeFinished(Purchase purchase,IabResult result) {
			            	// Cleared before the result is checked, so a failed consume does not
			            	// block later purchases.
			            	AbstractActivity.this.isConsumming = false;
							// response 8: item not owned
							if (result.isFailure() && result.getResponse() != 8) {
								// The consumption failed, handle error
								Toast.makeText(AbstractActivity.this.context, "Error in Consume: "+result.getMessage(), Toast.LENGTH_LONG).show();
							} 
							else {
								// Removing the entry keeps isPurchased from reporting it, so
								// buyPackage will not try to consume it again.
								AbstractActivity.this.inventory.erasePurchase(purchase.getSku());
							}
						}				
					});
				}
				AbstractActivity.this.packageBuyed(purchase.getSku());
			}
		});
	}

	
	/**
	 * Called once isProv is known and appLoaded is true; empty here.
	 */
	protected void showPub() {
		
	}
	
}
