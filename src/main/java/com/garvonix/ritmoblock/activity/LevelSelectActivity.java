/*
 * Shows one difficulty's levels as a grid of numbered buttons, six per row, and starts
 * GameActivity for the level the player picks. onCreate reads and clamps the difficulty extra and
 * loads menu sounds. The first focus change while appLoaded is false runs makeHeavyLoad, which
 * loads settings, level definitions and saved progress and then calls drawLevels to build the
 * grid. Each button opens a PlayLevelDialog whose play callback goes to goToplayLevel, which may
 * first ask about the tutorial and then starts GameActivity for a result. When the game returns
 * its refresh code, the grid is redrawn and that refresh result is passed on to this activity's
 * caller.
 */
package com.garvonix.ritmoblock.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.activity.views.PlayLevelDialog;
import com.garvonix.ritmoblock.activity.views.ShowTutorialDialog;
import com.garvonix.ritmoblock.game.GameAudioUtil;
import com.garvonix.ritmoblock.game.GameDifficultLevelsUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockLevelUtil;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelBean;
import com.garvonix.ritmoblock.game.levels.RitmoBlockSavedLevelUtil;
import com.garvonix.ritmoblock.music.SoundManager;
import com.garvonix.ritmoblock.util.Language;
import com.garvonix.ritmoblock.util.Log;
import com.garvonix.ritmoblock.util.Settings;

import java.util.ArrayList;

public class LevelSelectActivity extends AbstractActivity{
	
	/**
	 * Request code for callers starting this screen; the caller gets 1111 by default, or 6969 once
	 * a finished game has asked for a refresh.
	 */
	public static int THIS_ACTIVITY_ID = 3333;
	public static int RESPONSE_OF_NORMAL_ACTIVITY = 1111;
	public static int RESPONSE_OF_REFRESH_ACTIVITY = 6969;
	
	/**
	 * Always 0 to 5 after checkCreateParameters; chooses which level file and saved progress are
	 * loaded.
	 */
	private int gameDifficult = 0;
	private ArrayList<RitmoBlockLevelBean> gameLevels;
	private ArrayList<RitmoBlockSavedLevelBean> savedLevels;
	/**
	 * Zero-based index from getNextToPlay; that level's button stays playable even though it has
	 * not been played yet.
	 */
	private int nextAvailableLevel = 0;
	private Context context;
	/**
	 * Buttons per row, and also the divisor that sets each button's size from the layout width.
	 */
	private final int LEVELS_PER_LINE = 6;
	/**
	 * Zero-based id of the level most recently sent to GameActivity, set just before each launch.
	 */
	private int playingLevel = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		Log.d("MainActivity: onCreate");		        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.levelselectactivity);
        // Default result, so the caller sees the normal code unless onActivityResult later
        // replaces it with the refresh code.
        setResult(RESPONSE_OF_NORMAL_ACTIVITY);
        context = this;
        isProv = Settings.isProVer(this); 
        googleAnalytics.trackPage(getClass().getSimpleName());
    	context = this;
    	
    	checkCreateParameters();
    	
    	// Reuses a sound list that is already loaded and loads the menu sounds only when it is
    	// missing or empty.
    	if(sounds == null || sounds.size() == 0){
    		sounds = GameAudioUtil.loadMenuSounds(soundManager);
    	}
	}
	
	/************************************************
	 * CHECK PARAMETERS OF CREATION   - START       *
	 *----------------------------------------------*/		
	private void checkCreateParameters(){
		// A missing extra leaves difficulty 0, and an out-of-range value such as 6 or -1 is also
		// reset to 0.
		if (getIntent().hasExtra("difficult")) {
			gameDifficult = getIntent().getIntExtra("difficult", 0);
			if(gameDifficult > 5 || gameDifficult < 0){
				gameDifficult = 0;
			}
		}		
	}
	/************************************************
	 * CHECK PARAMETERS OF CREATION   - END         *
	 *----------------------------------------------*/	
	
	@Override
	protected void onDestroy() {
		Log.d("LevelSelectActivity: onDestroy");		
		
		if(googleAnalytics != null){				
			googleAnalytics.sendData();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		if(!isDestroy){
			//Free resources
			System.gc();
			//Repaint language			
			repaintLanguage();
		}
		
		// The heavy load waits for window focus so that the level layout has been measured;
		// drawLevels divides its width, and a width of 0 would give zero-size buttons.
		if( !appLoaded ){
			appLoaded = true;
			makeHeavyLoad();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the game's refresh code triggers a redraw; drawLevels rereads progress from
		// Settings, so newly completed levels show up.
		if(requestCode == GameActivity.THIS_ACTIVITY_ID && resultCode == GameActivity.RESPONSE_OF_REFRESH_ACTIVITY){
			setResult(RESPONSE_OF_REFRESH_ACTIVITY);
			drawLevels();
		}
	}
	
	/************************************************
	 * SHOW PUB     - START                         *
	 *----------------------------------------------*/
	@Override	
	protected void showPub(){
		LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
		 ImageView levelSelectLogoImage = (ImageView)findViewById(R.id.levelSelectLogoImage);
		
		// Free version shows the banner and the normal logo; the pro version destroys the ad and
		// hides its layout.
		if(!isProv){
			//Show publicity
			FrameLayout adLayoutContainer = (FrameLayout)findViewById(R.id.bannerContainer);
			showPublicity(adLayoutContainer, 1);
			adLayout.setVisibility(View.VISIBLE);
			levelSelectLogoImage.setImageResource(R.drawable.logoup);
		}else{
			//Hidden publicity
			destroyPublicity();
			adLayout.setVisibility(View.GONE);
			levelSelectLogoImage.setImageResource(R.drawable.logouppro);
		}
	}
	/************************************************
	 * SHOW PUB     - END                           *
	 *----------------------------------------------*/
	
	@Override
	public void onResume() {
		super.onResume();
		// The pro flag is reread on every resume so a change made elsewhere takes effect without
		// recreating the activity.
		isProv = Settings.isProVer(this); 
		showPub();
		repaintLanguage();
	}
	
	private void makeHeavyLoad(){
	    //Set the app loaded
	    appLoaded = true;
	    //Show pub
	    showPub();
	    //Load saved values
		bonusTimeNumber = Settings.getValue(this, "BONUS_TIME_NUMBER", 2);
		bonusRestoreNumber = Settings.getValue(this, "BONUS_RESTORE_NUMBER", 2);
		recordPointsMax = Settings.getValue(this, "MAX_POINTS", 0);
		recordCombosMax = Settings.getValue(this, "MAX_COMBOS", 0);
		//Associate the button actions
		associateButtons();		
		//Load levels
		gameLevels =  RitmoBlockLevelUtil.loadLevelsFromFile(this, gameDifficult);    		
		// Saved progress is built from the level list, so levels must be loaded first.
		savedLevels = RitmoBlockSavedLevelUtil.loadSavedLevelFromLevels(this, gameLevels, gameDifficult);
		//Repaint the language
		repaintLanguage();
		//Draw levels
		drawLevels();
	}
	
	/************************************************
	 * ASOCIATE BUTTONTS     - START                *
	 *----------------------------------------------*/
	private void associateButtons() {
		//Back button
		executeButton(R.id.levelSelectBackButton, new Button.OnClickListener() {
			public void onClick(View v) {		
				backToPreviousActivity();
			}
		});		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the on-screen back button, so the sound and
		// slide animation match; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToPreviousActivity();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void backToPreviousActivity(){
		//Play button sound
		if(hasSound){
			// FX2 is the back or cancel sound here, and FX1 is the sound for opening a dialog.
			soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
		}
		finish();
		// Right-side animations mirror the left-in transition used in onCreate.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
	
	/************************************************
	 * ASOCIATE BUTTONS     - END                   *
	 *----------------------------------------------*/
	
	
	
	
	private void repaintLanguage() {
		((TextView)findViewById(R.id.levelselect_title)).setText(getCadena(GameDifficultLevelsUtil.getLanguageResourceOfDificcult(gameDifficult)));
		((TextView)findViewById(R.id.levelSelectTextSincro)).setText(getCadena(Language.TEXT_M_OP_MAX_SYNC) + String.valueOf(RitmoBlockSavedLevelUtil.getCompletedPercent(savedLevels)) + "%");
	}

	private void drawLevels(){
		// Progress is reloaded on every draw instead of reusing the list built in makeHeavyLoad.
		savedLevels =Settings.getLevelsValue(this, gameLevels, gameDifficult);
		nextAvailableLevel = RitmoBlockSavedLevelUtil.getNextToPlay(savedLevels);
		
		LinearLayout levelSelectLayout  = (LinearLayout)findViewById(R.id.levelSelectLayout);
		//Remove lines
		levelSelectLayout.removeAllViews();
		
		// For example, a 720 px wide layout gives 120 px cells; each button is 116 px plus 2 px
		// margins on each side.
		int buttonSize = levelSelectLayout.getWidth() / LEVELS_PER_LINE;		
		LinearLayout line = new LinearLayout(this); 
		// Only the first row gets a fixed height of buttonSize; rows created later use
		// WRAP_CONTENT.
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonSize));		
		line.setOrientation(LinearLayout.HORIZONTAL);		
		
		// i is the 1-based number shown on the button; list lookups use i-1.
		for(int i=1; i<=gameLevels.size(); i++){
			try{
				// A null entry or a failed lookup stops drawing at once; finished rows stay, but
				// the partly filled row is never added.
				if(gameLevels.get(i-1) == null){
					return;
				}
			}catch(Exception e){
				return;
			}
			
			Button button = new Button(this);
			button.setBackgroundResource(R.drawable.button_select_enabled);
			button.setTextColor(Color.WHITE);
			button.setShadowLayer(10, 5, 5, Color.BLACK);
			button.setText(String.valueOf(i));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);			
			LinearLayout.LayoutParams buttonLayOutParams = new LinearLayout.LayoutParams(buttonSize-4, buttonSize-4);
			buttonLayOutParams.setMargins(2, 2, 2, 2);
			button.setLayoutParams(buttonLayOutParams);
			// The view id holds the zero-based index, which the click handlers use to find the
			// level and its saved state through v.getId().
			button.setId(i-1);

			// A level is locked when it is not the next available one and has no saved state or
			// has not been played; for example, with next index 3, an unplayed index 5 is locked
			// while index 3 takes the else branch.
			if( (i-1) != nextAvailableLevel && ( savedLevels.get(i-1) == null || !savedLevels.get(i-1).played) ){
				button.setBackgroundResource(R.drawable.button_select_d);
				button.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						//Play button sound
						if(hasSound){
							soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
						}
						
						// The fourth argument is true for locked levels; the dialog's playLevel
						// callback still leads to goToplayLevel.
						PlayLevelDialog playDialog = new PlayLevelDialog(context, langObject, language, true, v.getId(), 
								gameLevels.get(v.getId()), savedLevels.get(v.getId()), true,
								new PlayLevelDialog.LevelDialogCallBackInterface() {
									@Override
									public void playLevel(int id) {
										goToplayLevel(id);
									}									
									@Override
									public void cancel() {
										//Play button sound
										if(hasSound){
											soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
										}
									}
								});
						playDialog.show();
					}
				});
			}else{				
				// In this branch an unplayed level can only be the next available one, so it gets
				// the highlighted background; played levels keep the enabled one.
				if(!savedLevels.get(i-1).played){
					button.setBackgroundResource(R.drawable.button_select_enabled_actual);
				}
				
				button.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						//Play button sound
						if(hasSound){
							soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX1.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
						}
						
						PlayLevelDialog playDialog = new PlayLevelDialog(context, langObject, language, false, v.getId(), 
								gameLevels.get(v.getId()), savedLevels.get(v.getId()), true,
								new PlayLevelDialog.LevelDialogCallBackInterface() {
									@Override
									public void playLevel(int id) {
										goToplayLevel(id);
									}									
									@Override
									public void cancel() {
										//Play button sound
										if(hasSound){
											soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
										}
									}
								});
						playDialog.show();
					}
				});
			}
				
			line.addView( button );
			
			// A row is added after every sixth button or after the last level; for example, 14
			// levels give rows after buttons 6, 12 and 14, with 2 buttons in the last row.
			if( i%LEVELS_PER_LINE == 0 || i == gameLevels.size() ){
				levelSelectLayout.addView( line );
				line = new LinearLayout(this); 
				line.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));		
				line.setOrientation(LinearLayout.HORIZONTAL);		
			}			
		}
	}	
	
	private void goToplayLevel(int id) {
		// The tutorial prompt shows by default, and both answers save the dialog's checkbox value,
		// which decides whether the prompt appears next time.
		if(Settings.getValue(context, "ID_SHOW_TUTORIAL", true)){
			ShowTutorialDialog showTutorialDialog = new ShowTutorialDialog(context, langObject, language, true, 
					new ShowTutorialDialog.ShowTutorialDialogCallBackInterface() {
						@Override
						public void yes(boolean isCheckedTutorial) {
							//Save the levelId
							playingLevel = id;
							
							//Save is checked value
							Settings.setValue(context, "ID_SHOW_TUTORIAL", isCheckedTutorial);
							Intent i = new Intent(context, GameActivity.class);
							//Pass the start tutorial parameter
							i.putExtra("tutorial", true);						
							i.putExtra("level", id);
							i.putExtra("difficult", gameDifficult);
							//Save the selected level to the activity extra
							RitmoBlockLevelUtil.saveToExtra(gameLevels.get(id), i);
							RitmoBlockSavedLevelUtil.saveToExtra(savedLevels.get(id), i);
							//Launch
							((LevelSelectActivity)context).startActivityForResult(i, GameActivity.THIS_ACTIVITY_ID);
							
						}									
						@Override
						public void no(boolean isCheckedTutorial) {
							//Save the levelId
							playingLevel = id;
							//Save is checked value
							Settings.setValue(context, "ID_SHOW_TUTORIAL", isCheckedTutorial);
							Intent i = new Intent(context, GameActivity.class);
							//Pass the start tutorial parameter
							i.putExtra("tutorial", false);				
							i.putExtra("level", id);
							i.putExtra("difficult", gameDifficult);
							//Save the selected level to the activity extra
							RitmoBlockLevelUtil.saveToExtra(gameLevels.get(id), i);
							RitmoBlockSavedLevelUtil.saveToExtra(savedLevels.get(id), i);
							//Launch
							((LevelSelectActivity)context).startActivityForResult(i, GameActivity.THIS_ACTIVITY_ID);
						}
						
						@Override
						public void cancel() {
							//Play button sound
							if(hasSound){
								soundManager.playSound(sounds.get(GameAudioUtil.AUDIO_MENU_LIST.FX2.getPosition()), SoundManager.NO_LOOP, SoundManager.SPEED_NORMAL);
							}
						}
					});
			showTutorialDialog.show();
		}else{
			//Save the levelId
			playingLevel = id;
			Intent i = new Intent(context, GameActivity.class);
			//Pass the start tutorial parameter
			i.putExtra("tutorial", false);				
			i.putExtra("level", id);
			i.putExtra("difficult", gameDifficult);
			//Save the selected level to the activity extra
			RitmoBlockLevelUtil.saveToExtra(gameLevels.get(id), i);
			RitmoBlockSavedLevelUtil.saveToExtra(savedLevels.get(id), i);
			//Launch
			((LevelSelectActivity)context).startActivityForResult(i, GameActivity.THIS_ACTIVITY_ID);
		}
	}
	
	
}
