/*
 * Builds the visuals and data behind in-game bonuses. It makes a pool of hidden horizontal layouts
 * attached to a game container, composes point values and a bonus-time counter out of per-digit
 * drawable images, returns a fixed schedule of bonus entries, and clamps a float bonus value. All
 * number drawing goes through getNumberFromPosition, which reads a value's digits left to right,
 * and then returnResourceOfNumber or its Neg twin, which map each digit to an image. The class
 * keeps no state: every method is static and works only on the views and values passed in or
 * looked up in the given activity.
 */
package com.garvonix.ritmoblock.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.garvonix.ritmoblock.R;

import java.util.ArrayList;

public class GameBonusUtil {
	
	/**
	 * Upper bound applied by checkBonusLimits; the lower bound there is the literal 1.
	 */
	private static final float BONUS_MAX = 20.0f;
	
	// Create images
	public static ArrayList<LinearLayout> createPusherAnimImages(Context context, int maxPushers, RelativeLayout games){
		ArrayList<LinearLayout> pusherAnimImages = new ArrayList<LinearLayout>();
		// The loop runs from 0 through maxPushers inclusive, so maxPushers 3 yields four layouts.
		// Each one starts GONE and is attached to games as well as returned, so list index i is
		// the i-th view added and the caller decides when to show it.
		for (int i=0;i<=maxPushers;i++){
			LinearLayout pusherView = new LinearLayout(context);
			LayoutParams pusherLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pusherView.setLayoutParams(pusherLP);
			pusherView.setVisibility(View.GONE);
			pusherView.setOrientation(LinearLayout.HORIZONTAL);
			pusherAnimImages.add(pusherView);
			games.addView(pusherView);
		}
		
		return pusherAnimImages;
	}
	
	/**
	 * Returns the index after currentId, going back to 0 once it would reach the list size. A null
	 * list also gives 0. With four images, 3 gives 0 and 1 gives 2.
	 */
	public static int getNextPusherAnimImageId(int currentId,ArrayList<LinearLayout> animImages){
		// An empty list also gives 0, since size 0 makes every next index count as past the end.
		int nextId = 0;
		if (animImages != null){
			nextId = currentId + 1;
			// Wrap around to the first image once the list is exhausted
			if (nextId+1 > animImages.size()){
				nextId = 0;
			}
		 }
		return nextId;
	}

	/**
	 * Appends a sign image, then one image per digit from most to least significant; posNeg picks
	 * the positive or negative image set for all of them. Views are only added, never removed, so
	 * a second call on the same layout shows both numbers side by side. Values of 10000 and above
	 * match no branch and get only the sign image. Example: 305 with posNeg true adds num_pos,
	 * then the images for 3, 0 and 5.
	 */
	public static void setPointsInLayout(Context context, int points, LinearLayout linearLayout,boolean posNeg){
		
		ImageView imPos = new ImageView(context);
		
		if (posNeg){
			imPos.setImageResource(R.drawable.num_pos);
		}else{
			imPos.setImageResource(R.drawable.num_neg);
		}
		linearLayout.addView(imPos);
		
		// <10
		if (points<10){
			ImageView imViewPos = new ImageView(context);
			if (posNeg){
				imViewPos.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 1)));
			}else{
				imViewPos.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 1)));
			}
			
			linearLayout.addView(imViewPos);
		}
		
		// <100
		else if (points<100){
			ImageView imViewPos = new ImageView(context);
			if (posNeg){
				imViewPos.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 1)));
			}else{
				imViewPos.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 1)));
			}
			linearLayout.addView(imViewPos);
			ImageView imViewPos2 = new ImageView(context);
			if (posNeg){
				imViewPos2.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 2)));
			}else{
				imViewPos2.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 2)));
			}
			linearLayout.addView(imViewPos2);
		}
		// <1000
		else if (points<1000){
			ImageView imViewPos = new ImageView(context);
			if (posNeg){
				imViewPos.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 1)));
			}else{
				imViewPos.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 1)));
			}
			linearLayout.addView(imViewPos);
			ImageView imViewPos2 = new ImageView(context);
			if (posNeg){
				imViewPos2.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 2)));
			}else{
				imViewPos2.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 2)));
			}
			linearLayout.addView(imViewPos2);
			ImageView imViewPos3 = new ImageView(context);
			if (posNeg){
				imViewPos3.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 3)));
			}else{
				imViewPos3.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 3)));
			}
			linearLayout.addView(imViewPos3);
		}
		// <10000
		else if (points<10000){
			ImageView imViewPos = new ImageView(context);
			if (posNeg){
				imViewPos.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 1)));
			}else{
				imViewPos.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 1)));
			}
			linearLayout.addView(imViewPos);
			ImageView imViewPos2 = new ImageView(context);
			if (posNeg){
				imViewPos2.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 2)));
			}else{
				imViewPos2.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 2)));
			}
			linearLayout.addView(imViewPos2);
			ImageView imViewPos3 = new ImageView(context);
			if (posNeg){
				imViewPos3.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 3)));
			}else{
				imViewPos3.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 3)));
			}
			linearLayout.addView(imViewPos3);
			ImageView imViewPos4 = new ImageView(context);
			if (posNeg){
				imViewPos4.setImageResource(returnResourceOfNumber(getNumberFromPosition(points, 4)));
			}else{
				imViewPos4.setImageResource(returnResourceOfNumberNeg(getNumberFromPosition(points, 4)));
			}
			linearLayout.addView(imViewPos4);
		}
	}
	
	/**
	 * Each call returns a new list of new GameBonus objects, so changes a caller makes to entries
	 * stay in that caller's copy. Entries are ordered by their second constructor argument, rising
	 * from 50000 to 1000000, with two entries sharing 100000: a BONUS_TIME and then a BONUS.
	 */
	public static ArrayList<GameBonus> createBonus(){
		ArrayList<GameBonus> bonus = new ArrayList<GameBonus>();
		
		GameBonus bonusTime = new GameBonus(false, 50000, GameBonus.BONUS_TYPE.BONUS_TIME, 3);
		bonus.add(bonusTime);
		
		GameBonus lifeBonus = new GameBonus(false, 70000, GameBonus.BONUS_TYPE.LIFE, 1);
		bonus.add(lifeBonus);
		
		GameBonus bonusTime2 = new GameBonus(false, 100000, GameBonus.BONUS_TYPE.BONUS_TIME, 1);
		bonus.add(bonusTime2);
		
		GameBonus bonusBonus = new GameBonus(false, 100000, GameBonus.BONUS_TYPE.BONUS, 5);
		bonus.add(bonusBonus);
		
		GameBonus bonusRestore = new GameBonus(false, 120000, GameBonus.BONUS_TYPE.RESTORE, 1);
		bonus.add(bonusRestore);
		
		GameBonus lifeBonus2 = new GameBonus(false, 200000, GameBonus.BONUS_TYPE.LIFE, 2);
		bonus.add(lifeBonus2);
		
		GameBonus bonusBonus2 = new GameBonus(false, 250000, GameBonus.BONUS_TYPE.BONUS, 5);
		bonus.add(bonusBonus2);
		
		GameBonus bonusTime3 = new GameBonus(false, 300000, GameBonus.BONUS_TYPE.BONUS_TIME, 3);
		bonus.add(bonusTime3);
		
		GameBonus lifeBonus3 = new GameBonus(false, 450000, GameBonus.BONUS_TYPE.LIFE, 1);
		bonus.add(lifeBonus3);
		
		GameBonus bonusRestore2 = new GameBonus(false, 500000, GameBonus.BONUS_TYPE.RESTORE, 1);
		bonus.add(bonusRestore2);
		
		GameBonus lifeBonus4 = new GameBonus(false, 550000, GameBonus.BONUS_TYPE.LIFE, 1);
		bonus.add(lifeBonus4);
		
		GameBonus  bonusBonus3 = new GameBonus(false, 600000, GameBonus.BONUS_TYPE.BONUS, 5);
		bonus.add(bonusBonus3);
		
		GameBonus  lifeBonus5 = new GameBonus(false, 650000, GameBonus.BONUS_TYPE.LIFE, 1);
		bonus.add(lifeBonus5);

		GameBonus bonusTime4 = new GameBonus(false, 700000, GameBonus.BONUS_TYPE.BONUS_TIME, 1);
		bonus.add(bonusTime4);
		
		GameBonus lifeBonus6 = new GameBonus(false, 900000, GameBonus.BONUS_TYPE.LIFE, 1);
		bonus.add(lifeBonus6);
		
		GameBonus bonusRestore3 = new GameBonus(false, 1000000, GameBonus.BONUS_TYPE.RESTORE, 1);
		bonus.add(bonusRestore3);

		return bonus;
	}
	
	public static void drawBonusTime(int bonusTime,Activity activity){
		// These three ids must exist in the activity's current layout; otherwise findViewById
		// returns null and the visibility calls below throw.
		ImageView gameBonusTime = (ImageView) activity.findViewById(R.id.gameBonusTime);
		ImageView gameBonusTimeNum1 = (ImageView) activity.findViewById(R.id.gameBonusTimeNum1);
		ImageView gameBonusTimeNum2 = (ImageView) activity.findViewById(R.id.gameBonusTimeNum2);
		
		// Zero or a negative value hides the icon and both digit slots. Any positive value shows
		// them at half opacity.
		if (bonusTime<=0){
			gameBonusTime.setVisibility(View.GONE);
			gameBonusTimeNum1.setVisibility(View.GONE);
			gameBonusTimeNum2.setVisibility(View.GONE);
		}else{
			GameBonusUtil.changeAlpha(gameBonusTime, 128, 0.5f);		
			gameBonusTime.setVisibility(View.VISIBLE);
			
			drawBonusNumbersInImages(bonusTime, activity,gameBonusTimeNum1,gameBonusTimeNum2);
			gameBonusTimeNum1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			gameBonusTimeNum2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}
	
	/**
	 * Always fills exactly two digit slots. From 10 up, the two leading digits are drawn, so 345
	 * shows 3 and 4. Below 10, a zero image leads, so 7 shows 0 then 7.
	 */
	private static void drawBonusNumbersInImages(int bonus, Activity activity,ImageView bonusNum1, ImageView bonusNum2){
		
		
		if (bonus>=10){
			// 10 -> 99
			
			bonusNum1.setImageResource(returnResourceOfNumber(getNumberFromPosition(bonus, 1)));
			bonusNum2.setImageResource(returnResourceOfNumber(getNumberFromPosition(bonus, 2)));
			
			GameBonusUtil.changeAlpha(bonusNum1, 128, 0.5f);
			GameBonusUtil.changeAlpha(bonusNum2, 128, 0.5f);
			
			bonusNum1.setVisibility(View.VISIBLE);
			bonusNum2.setVisibility(View.VISIBLE);
			
		}else{
			// <10
			bonusNum1.setImageResource(returnResourceOfNumber(0));
			bonusNum2.setImageResource(returnResourceOfNumber(getNumberFromPosition(bonus, 1)));
			
			GameBonusUtil.changeAlpha(bonusNum1, 128, 0.5f);
			GameBonusUtil.changeAlpha(bonusNum2, 128, 0.5f);
			
			bonusNum1.setVisibility(View.VISIBLE);
			bonusNum2.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Reads the digit at a 1-based position counted from the left of the decimal string, so 437 at
	 * position 2 gives 3. A position outside the string throws inside charAt and is caught, and a
	 * minus sign makes Character.digit return -1. Both cases become 0, so the result always lies
	 * between 0 and 9.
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
	 * Clamps into the range 1 to BONUS_MAX: 25.5 gives 20, 0.3 gives 1, and 7.2 passes unchanged.
	 */
	public static float checkBonusLimits(float bonus){
		if (bonus>BONUS_MAX)
			return BONUS_MAX;
		if (bonus<1)
			return 1;
		return bonus;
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
	 * Maps a digit 0 to 9 to its positive-set drawable. Digits from getNumberFromPosition always
	 * fall in that range.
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
	
	/**
	 * Same mapping onto the negative digit set, used by setPointsInLayout when posNeg is false.
	 */
	private static int returnResourceOfNumberNeg(int number){
		switch (number){
			case 0:
				return R.drawable.num_neg_0;
			case 1:
				return R.drawable.num_neg_1;
			case 2:
				return R.drawable.num_neg_2;
			case 3:
				return R.drawable.num_neg_3;
			case 4:
				return R.drawable.num_neg_4;
			case 5:
				return R.drawable.num_neg_5;
			case 6:
				return R.drawable.num_neg_6;
			case 7:
				return R.drawable.num_neg_7;
			case 8:
				return R.drawable.num_neg_8;
			case 9:
				return R.drawable.num_neg_9;
			default:
				return R.drawable.num_neg_0;
		}
	}

}
