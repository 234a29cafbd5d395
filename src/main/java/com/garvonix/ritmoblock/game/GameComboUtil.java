/*
 * Shows a combo counter on the game screen. Once hits reach 10, the combo icon and up to four
 * digit images looked up in the activity are shown at half opacity; below 10, all five views are
 * hidden. Digits are read left to right and mapped to drawables by private copies of the same
 * helpers GameBonusUtil uses. The class also holds a grow-and-shrink scale animation builder and
 * an sp-to-pixel converter.
 */
package com.garvonix.ritmoblock.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.garvonix.ritmoblock.R;

public class GameComboUtil {
	
	public static void drawComboHits(int hits,Activity activity, boolean timeToFade){
		// All five ids must be present in the activity's current layout, since findViewById
		// returns null otherwise.
		ImageView gameCombo = (ImageView) activity.findViewById(R.id.gameCombo);
		ImageView gameComboNum1 = (ImageView) activity.findViewById(R.id.gameComboNum1);
		ImageView gameComboNum2 = (ImageView) activity.findViewById(R.id.gameComboNum2);
		ImageView gameComboNum3 = (ImageView) activity.findViewById(R.id.gameComboNum3);
		ImageView gameComboNum4 = (ImageView) activity.findViewById(R.id.gameComboNum4);
		if (hits<10){
			gameCombo.setVisibility(View.GONE);
			gameComboNum1.setVisibility(View.GONE);
			gameComboNum2.setVisibility(View.GONE);
			gameComboNum3.setVisibility(View.GONE);
			gameComboNum4.setVisibility(View.GONE);
		}else{
			changeAlpha(gameCombo, 128, 0.5f);
			gameCombo.setVisibility(View.VISIBLE);
			
			drawComboNumbersInImages(hits, activity,gameComboNum1,gameComboNum2,gameComboNum3,gameComboNum4);
			gameComboNum1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			gameComboNum2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			gameComboNum3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			gameComboNum4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}
	
	/**
	 * For a value of 10 or more, exactly one of the three range checks matches, and any slot it
	 * does not fill is hidden. For example, 42 shows two digits and 512 shows three. From 1000 up,
	 * only the four leading digits are drawn, so 12345 shows 1, 2, 3 and 4. Below 10 no branch
	 * runs; drawComboHits never calls this method in that case.
	 */
	private static void drawComboNumbersInImages(int combos, Activity activity,
			 ImageView comboNum1, ImageView comboNum2,
			 ImageView comboNum3, ImageView comboNum4){
		int combo = combos;
		
		if (combo>=10 && combo<100){
			// 10 -> 99
			comboNum1.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 1)));
			comboNum2.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 2)));
			
			changeAlpha(comboNum1, 128, 0.5f);
			changeAlpha(comboNum2, 128, 0.5f);
			
			comboNum1.setVisibility(View.VISIBLE);
			comboNum2.setVisibility(View.VISIBLE);
			
			comboNum3.setVisibility(View.GONE);
			comboNum4.setVisibility(View.GONE);
		}
		if (combo>=100 && combo<1000){
			// 100 -> 999
			comboNum1.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 1)));
			comboNum2.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 2)));
			comboNum3.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 3)));
			
			changeAlpha(comboNum1, 128, 0.5f);
			changeAlpha(comboNum2, 128, 0.5f);
			changeAlpha(comboNum3, 128, 0.5f);
			comboNum1.setVisibility(View.VISIBLE);
			comboNum2.setVisibility(View.VISIBLE);
			comboNum3.setVisibility(View.VISIBLE);
			comboNum4.setVisibility(View.GONE);
		}
		if (combo>=1000){
			
			comboNum1.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 1)));
			comboNum2.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 2)));
			comboNum3.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 3)));
			comboNum4.setImageResource(returnResourceOfNumber(getNumberFromPosition(combo, 4)));
			
			changeAlpha(comboNum1, 128, 0.5f);
			changeAlpha(comboNum2, 128, 0.5f);
			changeAlpha(comboNum3, 128, 0.5f);
			changeAlpha(comboNum4, 128, 0.5f);
			
			comboNum1.setVisibility(View.VISIBLE);
			comboNum2.setVisibility(View.VISIBLE);
			comboNum3.setVisibility(View.VISIBLE);
			comboNum4.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same 1-based, left-to-right digit reading as in GameBonusUtil: a position outside the string
	 * and a minus sign both give 0.
	 */
	private static int getNumberFromPosition(int number, int position){
		String numString = String.valueOf(number);
		int digit = 0;
		try{
			digit = Character.digit(numString.charAt(position-1), 10);
		}catch(Exception e){
			// Position out of range: treat as 0
		}
		if (digit==-1)
			digit = 0;
		return digit;
	}
	
	/**
	 * Builds two 300 ms scale animations, one from 100% to 110% and one back. With no pivot given,
	 * both scale around the view's top-left corner. Neither has a start offset, so the set plays
	 * them over the same 300 ms. setAnimation attaches the set to the view rather than starting it
	 * at once.
	 */
	private static void assignFlickAnimation(View v){
		ScaleAnimation grow, shrink;
		grow = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
		grow.setDuration(300);

		shrink = new ScaleAnimation( 1.1f, 1f, 1.1f, 1f);
		shrink.setDuration(300);

		AnimationSet bounce = new AnimationSet(false); //false means don't share interpolators
		bounce.addAnimation(grow);
		bounce.addAnimation(shrink);
		
		v.setAnimation(bounce);
	}
	
	@SuppressLint("NewApi")
	private static void changeAlpha(ImageView image,int alpha,float alphaFloat){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			image.setAlpha(alphaFloat);
		} else {
			image.setAlpha(alpha);
		}
	}
	
	/**
	 * Multiplies by the display's scaledDensity, which includes the user's font scale, and
	 * truncates the result: 14 sp at 2.0 gives 28 px.
	 */
	private static int spToPx(Activity activity,int sp){
		DisplayMetrics metrics = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	return (int) (sp * (metrics.scaledDensity));
	}
	
	/**
	 * Digit-to-drawable table for the combo digits, matching GameBonusUtil's positive set.
	 */
	private static int returnResourceOfNumber(int number){
		switch (number){
			case 0:
				return R.drawable.num0;
			case 1:
				return R.drawable.num1;
			case 2:
				return R.drawable.num2;
			case 3:
				return R.drawable.num3;
			case 4:
				return R.drawable.num4;
			case 5:
				return R.drawable.num5;
			case 6:
				return R.drawable.num6;
			case 7:
				return R.drawable.num7;
			case 8:
				return R.drawable.num8;
			case 9:
				return R.drawable.num9;
			default:
				return R.drawable.num5;
		}
	}
}
