/*
 * Builds and attaches Android view animations for the game screen: staggered two-row tile drop-ins
 * for level fail and level clear, a curved point flight, rating and bonus flashes, fades for start
 * and finish images, a random shake and a health-based tint. Most public methods clear or replace
 * the target view's animation, set an image or layout values, then attach an AnimationSet. Many
 * use listeners that switch visibility to VISIBLE at start and GONE at end. Shared private helpers
 * build translations and pick drawables by a numeric language code and a rating type. All state
 * lives in the views passed in; the class keeps none.
 */
package com.garvonix.ritmoblock.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvonix.ritmoblock.R;
import com.garvonix.ritmoblock.game.animation.BezierTranslateAnimation;
import com.garvonix.ritmoblock.util.ImageUtils;

import java.util.ArrayList;
import java.util.Random;

public class GameAnimationUtil {
	
	/**
	 * Rating levels for a push; each maps to its own result drawable in getImageForPusherType.
	 */
	public static enum PUSHER_TYPE {
		OUT, LOUSY, BAD, NORMAL, GOOD, SUPREM
	};
	
	/**
	 * Lays out and animates nine tiles, so the list must hold at least nine views. Tiles 0 to 4
	 * form a top row at x = w*width and y = -height. Tiles 5 to 8 form a lower row at y 0, shifted
	 * half a tile right. Example: width 500 gives tiles 100 by 140 and moveY 140, and tile 6 sits
	 * at x (6-5)*100+50 = 150. Each tile starts 150 ms after the previous one, so the last tile
	 * starts at 1200 ms.
	 */
	public static void makeLevelFailAnimation(int gameAreaWidht, int gameAreaHeight, ArrayList<ImageView> levelFailImages, AnimationListener listener) {
		int width = gameAreaWidht / 5;
    	int height = (int)(width * 1.4f);
       
    	// curHeight switches to 0 from tile 5 on, and moveY equals one tile height, e.g. 140.
    	int curWidth = -width, curHeight = -height;
    	int moveY = 0 - curHeight;

    	
        // i and w advance together, so the same view is laid out, animated and given the default
        // listener.
        int i = 0;
        for (int w = 0; w <= 8; w++) {
        	if (i >= 5) {
        		// second row
        		curHeight = 0; 
        		curWidth = (w - 5)*width + width/2;
        	} else {
        		curWidth = w*width;
        	}
       	     
    		
    		ImageUtils.modificateImageViewParams(levelFailImages.get(i), width, height, curWidth, curHeight);
    		
    	
    		// Only the final tile reports to the caller's listener; earlier ones get a listener
    		// that just makes them visible when their animation starts.
    		if (w == 8) {
    			makeLevelFailAnimationItem(levelFailImages.get(i), w*150, 300, 
    					0, 0, 
        				0, moveY, 
        				0, height, listener);
    		} else {
    			makeLevelFailAnimationItem(levelFailImages.get(i), w*150, 300, 
    					0, 0, 
        				0, moveY, 
        				0, height, getDefaultAnimationListener(levelFailImages.get(w)));
    		}
    		
    		i++;
        }
	}
	
	/**
	 * Fades the item in while moving it from (fromX, fromY) to (baseX+deltaX, baseY+deltaY), then
	 * adds a second move from that point toward (deltaX, deltaY). With the values passed by the
	 * caller (base 0/height, delta 0/moveY), the first target is y = 2*height, e.g. 280 for a 140
	 * tile, and the second move heads to y = 140.
	 */
	private static void makeLevelFailAnimationItem(ImageView item, int startOffset, int duration, int fromX, int fromY, int deltaX, int deltaY, int baseX, int baseY, AnimationListener listener) {
		item.clearAnimation();
	
		final AnimationSet animationSet = new AnimationSet(false);
		
		float targeyY = baseY + deltaY, targeyX = baseX + deltaX;
      
		// visibility
        Animation animation = new AlphaAnimation(0.0f, 1f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);

        Animation trasAni = movePositionAnimation(fromX, targeyX, fromY, targeyY, duration);
        trasAni.setStartOffset(startOffset);
        trasAni.setDuration(duration);
        
        // The second move starts at a fixed offset equal to duration rather than startOffset, and
        // lasts duration/3 + startOffset; for tile 2 that is 300 ms in and 100+300 = 400 ms long.
        Animation trasAni2 = movePositionAnimation(targeyX, deltaX, targeyY, deltaY, duration);
        trasAni2.setStartOffset(duration);
        trasAni2.setDuration(duration/3 + startOffset);
        
        animationSet.addAnimation(animation);
        animationSet.addAnimation(trasAni);
        animationSet.addAnimation(trasAni2);
        
        // Keeps the item at its final transform and alpha after the set ends instead of snapping
        // back.
        animationSet.setFillAfter(true);
		item.setAnimation(animationSet);
		animationSet.start();
			
		// start() only marks the set to begin on its first drawn frame, so the listener attached
		// just after it still receives onAnimationStart.
		if (listener != null) {
			animationSet.setAnimationListener(listener);
		} 
		
	}
	
	/**
	 * Same scheme as the level-fail layout but with ten tiles in two full rows of five, the second
	 * row not shifted, so tile 7 sits at x (7-5)*width. The list must hold at least ten views, and
	 * the tenth, starting at 1350 ms, gets the caller's listener.
	 */
	public static void makeLevelClearAnimation(int gameAreaWidht, int gameAreaHeight, ArrayList<ImageView> levelClearImages, AnimationListener listener) {
		int width = gameAreaWidht / 5;
    	int height = (int)(width * 1.4f);
       
    	int curWidth = -width, curHeight = -height;
    	int moveY = 0 - curHeight;

    	
        int i = 0;
        for (int w = 0; w < 10; w++) {
        	if (i >= 5) {
        		// second row
        		curHeight = 0; 
        		curWidth = (w - 5)*width;
        	} else {
        		curWidth = w*width;
        	}
       	     
    		
    		ImageUtils.modificateImageViewParams(levelClearImages.get(i), width, height, curWidth, curHeight);
    		
    	
    		if (w == 9) {
    			makeLevelClearAnimationItem(levelClearImages.get(i), w*150, 300, 
    					0, 0, 
        				0, moveY, 
        				0, height, listener);
    		} else {
    			makeLevelClearAnimationItem(levelClearImages.get(i), w*150, 300, 
    					0, 0, 
        				0, moveY, 
        				0, height, getDefaultAnimationListener(levelClearImages.get(w)));
    		}
    		
    		i++;
        }
	}
	
	private static void makeLevelClearAnimationItem(ImageView item, int startOffset, int duration, int fromX, int fromY, int deltaX, int deltaY, int baseX, int baseY, AnimationListener listener) {
		item.clearAnimation();
	
		final AnimationSet animationSet = new AnimationSet(false);
		
		float targeyY = baseY + deltaY, targeyX = baseX + deltaX;
      
		// visibility
        Animation animation = new AlphaAnimation(0.0f, 1f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(duration);
        animation.setStartOffset(startOffset);

        Animation trasAni = movePositionAnimation(fromX, targeyX, fromY, targeyY, duration);
        trasAni.setStartOffset(startOffset);
        trasAni.setDuration(duration);
        
        Animation trasAni2 = movePositionAnimation(targeyX, deltaX, targeyY, deltaY, duration);
        // Unlike the level-fail version, the second move begins at startOffset, together with the
        // first move and the fade.
        trasAni2.setStartOffset(startOffset);
        trasAni2.setDuration(duration/3 + startOffset);
        
        animationSet.addAnimation(animation);
        animationSet.addAnimation(trasAni);
        animationSet.addAnimation(trasAni2);
        
        animationSet.setFillAfter(true);
		item.setAnimation(animationSet);
		animationSet.start();
			
		if (listener != null) {
			animationSet.setAnimationListener(listener);
		} 
		
	}
	
	/**
	 * Moves the view along a curve from start to end, shaped by the middle point, over 300 ms. The
	 * view must be a LinearLayout, since the end callback casts it to remove its children; it is
	 * set to GONE when done.
	 */
	public static void makePusherSumPointAnimation(final View item, int startX, int startY, int endX, int endY, int middleX, int middleY) {
		item.clearAnimation();
		
		Animation animation = new BezierTranslateAnimation(startX, endX, startY, endY, middleX, middleY);
		animation.setDuration(300);
		
		final AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(animation);
		
		item.setAnimation(animationSet);
	
		animationSet.setAnimationListener(new AnimationListener() {
		    
			@Override
			public void onAnimationStart(Animation animation) {
				item.setVisibility(View.VISIBLE);
			}
		    
		    @Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				item.setVisibility(View.GONE);
				((LinearLayout)item).removeAllViews();
			}
		});
	}
	
	/**
	 * Shows the rating image for type in the given language: alpha rises to 0.7 over 300 ms, then
	 * falls back to 0 from 300 to 600 ms. The view is VISIBLE while the set runs and GONE after.
	 */
	public static void makePusherTypeAnimation(Context context, int lang, final ImageView pusherTypeImage, PUSHER_TYPE type) {
		pusherTypeImage.clearAnimation();
		
		pusherTypeImage.setImageResource(getImageForPusherType(context, lang, type));
		
		// visibility
        Animation inAnimation = new AlphaAnimation(0.0f, 0.7f);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        inAnimation.setDuration(300);
        
        Animation outAnimation = new AlphaAnimation(0.7f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setStartOffset(300);
        outAnimation.setDuration(300);
        
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);
        pusherTypeImage.setAnimation(animationSet);
        
        animationSet.setAnimationListener(new AnimationListener() {
		    
			@Override
			public void onAnimationStart(Animation animation) {
				pusherTypeImage.setVisibility(View.VISIBLE);
			}
		    
		    @Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pusherTypeImage.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Maps remaining health to a tint alpha that grows as health drops, from 0.1 at 7 to 0.65 at
	 * 0; e.g. health 3 gives 0.3. Any other value, including negatives and 8 or more, leaves alpha
	 * at 0.
	 */
	public static void makeLifeWarningAnimation(final RelativeLayout imagesLayout, int health) {
	    	float alpha = 0.0f;
	    	switch (health) {
	    	case 0:
	    		alpha = 0.65f;
	    		break;
	    	case 1:
	    		alpha = 0.45f;
	    		break;
	    	case 2: 
	    		alpha = 0.4f;
	    		break;
	    	case 3: 
	    		alpha = 0.3f;
	    		break;
	    	case 4:
	    		alpha = 0.25f;
	    		break;
	    	case 5:
	    		alpha = 0.2f;
	    		break;
	    	case 6:
	    		alpha = 0.15f;
	    		break;
	    	case 7:
	    		alpha = 0.1f;
    			break;
	    	default:
	    		break;
	    	}
	    
	    	setAlpha(imagesLayout, alpha);
	    }
	
	/**
	 * Before API 11, View.setAlpha is unavailable, so a zero-length AlphaAnimation with equal
	 * start and end values, kept by fillAfter, holds the alpha instead. The lint suppression
	 * covers the guarded newer call.
	 */
	@SuppressLint("NewApi")
	private static void setAlpha(View imagesLayout, float alpha) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) // Bearbeitungsvorgang für Sdk Version kleiner 11
        {
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			imagesLayout.startAnimation(animation);
            
        } else { // Bearbeitungsvorgang für Sdk Versionen >= 11
        	imagesLayout.setAlpha(alpha);
        }
	}
	
	/**
	 * Flashes a bonus picture: it fades in to 0.8 over 500 ms, and the fade-out starts at 1000 ms
	 * and ends at 1500 ms, after which the view is GONE.
	 */
	public static void showBonusImage(final ImageView bonusImage, int drawableID) {
		bonusImage.clearAnimation();
		
		bonusImage.setImageResource(drawableID);
		
		// visibility
        Animation inAnimation = new AlphaAnimation(0.0f, 0.8f);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        inAnimation.setDuration(500);
        
        Animation outAnimation = new AlphaAnimation(0.8f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setStartOffset(1000);
        outAnimation.setDuration(500);
        
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);
        bonusImage.setAnimation(animationSet);
        
        animationSet.setAnimationListener(new AnimationListener() {
		    
			@Override
			public void onAnimationStart(Animation animation) {
				bonusImage.setVisibility(View.VISIBLE);
			}
		    
		    @Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bonusImage.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Returns the start banner drawable: lang 1 picks the esp images, while lang 2 and every other
	 * value pick the eng ones; first chooses image 01 over 02.
	 */
	public static int getImageForStartGame(Context c, int lang, boolean first) {
        switch (lang) {
        case 2:
        	if (first) {
        		return R.drawable.game_start_eng_01;
        	} else {
        		return R.drawable.game_start_eng_02;
        	}
        case 1:
        	if (first) {
        		return R.drawable.game_start_esp_01;
        	} else {
        		return R.drawable.game_start_esp_02;
        	}
        default:
        	if (first) {
        		return R.drawable.game_start_eng_01;
        	} else {
        		return R.drawable.game_start_eng_02;
        	}
        }
	}
	
	/**
	 * Fades the image out from full opacity over the given duration; visibility is left to the
	 * caller's listener.
	 */
	public static void showStartImages(final ImageView startImage, int drawableID, AnimationListener listener, int duration) {
		startImage.clearAnimation();
		
		startImage.setImageResource(drawableID);
		
		// visibility
        Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setDuration(duration);
        
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(outAnimation);
        startImage.setAnimation(animationSet);
        
        animationSet.setAnimationListener(listener);
	}
	
	/**
	 * Same fade as showStartImages, with a fixed 1000 ms duration.
	 */
	public static void showNextDifficultLevel(final ImageView startImage, int drawableID, AnimationListener listener) {
		startImage.clearAnimation();
		
		startImage.setImageResource(drawableID);
		
		// visibility
        Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setDuration(1000);
        
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(outAnimation);
        startImage.setAnimation(animationSet);
        
        animationSet.setAnimationListener(listener);
	}
	
	/**
	 * Identical to showNextDifficultLevel: a 1000 ms fade-out reported to the caller's listener.
	 */
	public static void showGoodFinishGame(final ImageView startImage, int drawableID, AnimationListener listener) {
		startImage.clearAnimation();
		
		startImage.setImageResource(drawableID);
		
		// visibility
        Animation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setDuration(1000);
        
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(outAnimation);
        startImage.setAnimation(animationSet);
        
        animationSet.setAnimationListener(listener);
	}
	
	/**
	 * Builds a shake of six 50 ms translations: five random points, then a return to the origin.
	 * Each coordinate lies in -30..29 px, since nextInt(60) yields 0..59. Each leg's from point is
	 * the previous leg's to point. A new Random is made on every call.
	 */
	public static void makeErrorAnimation(final RelativeLayout gameArea) {
		final AnimationSet animatinSet = new AnimationSet(false);
        
		Random r = new Random();
		
		// erste
        int nextX = r.nextInt(60) - 30;
        int nextY = r.nextInt(60) - 30;
        Animation trasAni = movePositionAnimation(0, nextX, 0, nextY, 50);
        animatinSet.addAnimation(trasAni);
        
    //  zweite
        int secondX = r.nextInt(60) - 30;
        int secondY = r.nextInt(60) - 30;
        trasAni = movePositionAnimation(nextX, secondX, nextY, secondY, 50);
        animatinSet.addAnimation(trasAni);
        
        //  dritte
        nextX = r.nextInt(60) - 30;
        nextY = r.nextInt(60) - 30;
        trasAni = movePositionAnimation(secondX, nextX, secondY, nextY, 50);
        animatinSet.addAnimation(trasAni);
        
        //  vierte
        secondX = r.nextInt(60) - 30;
        secondY = r.nextInt(60) - 30;
        trasAni = movePositionAnimation(nextX, secondX, nextY, secondY, 50);
        animatinSet.addAnimation(trasAni);
        
        //  funfte
        nextX = r.nextInt(60) - 30;
        nextY = r.nextInt(60) - 30;
        trasAni = movePositionAnimation(secondX, nextX, secondY, nextY, 50);
        animatinSet.addAnimation(trasAni);
        
        //  zurück zur Ausgangsposition
        trasAni = movePositionAnimation(nextX, 0, nextY, 0, 50);
        animatinSet.addAnimation(trasAni);
		
        gameArea.setAnimation(animatinSet);
	}
	
	/**
	 * Yellow flash over the layout: it is hidden first and shown when the set starts. Alpha goes
	 * from 0 to 0.9 in 50 ms, then from 0.9 to 0 between 200 and 400 ms, and the layout is GONE at
	 * the end.
	 */
	public static void makeBonusRestoreAnimation(final RelativeLayout flashLayout) {
		flashLayout.clearAnimation();
		
		flashLayout.setVisibility(View.GONE);
		flashLayout.setBackgroundColor(Color.YELLOW);
		
		// visibility
        Animation inAnimation = new AlphaAnimation(0.0f, 0.9f);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        inAnimation.setDuration(50);
        
        Animation outAnimation = new AlphaAnimation(0.9f, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setStartOffset(200);
        outAnimation.setDuration(200);
        
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);
        flashLayout.setAnimation(animationSet);
        
        animationSet.setAnimationListener(new AnimationListener() {
		    
			@Override
			public void onAnimationStart(Animation animation) {
				flashLayout.setVisibility(View.VISIBLE);
			}
		    
		    @Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flashLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * The float constructor of TranslateAnimation treats the values as absolute pixel offsets from
	 * the view's laid-out position; callers may override the duration afterwards.
	 */
	private static Animation movePositionAnimation(float xFrom, float xTo, float yFrom, float yTo, int duration) {
		final Animation animation = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
        animation.setDuration(duration);
		
		return animation;
	}
	
	/**
	 * lang 2, 3 and 4 share the eng mapping and lang 1 uses esp; any other lang returns
	 * result_eng_01 without looking at type. The drawable numbers do not follow enum order: OUT
	 * 01, BAD 02, GOOD 03, LOUSY 04, NORMAL 05, SUPREM 06. For lang 1 to 4, a null type throws
	 * NullPointerException at the inner switch.
	 */
	private static int getImageForPusherType(Context c, int lang, PUSHER_TYPE type) {
       switch (lang) {
       case 4:
       		switch (type) {
       		case OUT:
       			return R.drawable.result_eng_01;
       		case LOUSY:
       			return R.drawable.result_eng_04;
       		case BAD:
       			return R.drawable.result_eng_02;
       		case NORMAL:
       			return R.drawable.result_eng_05;
       		case GOOD:
       			return R.drawable.result_eng_03;
       		case SUPREM:
       			return R.drawable.result_eng_06;
       		default:
       			return R.drawable.result_eng_01;
       		}
       case 3:
       		switch (type) {
       		case OUT:
       			return R.drawable.result_eng_01;
       		case LOUSY:
       			return R.drawable.result_eng_04;
       		case BAD:
       			return R.drawable.result_eng_02;
       		case NORMAL:
       			return R.drawable.result_eng_05;
       		case GOOD:
       			return R.drawable.result_eng_03;
       		case SUPREM:
       			return R.drawable.result_eng_06;
       		default:
       			return R.drawable.result_eng_01;
       		}
       case 2:
       		switch (type) {
       		case OUT:
       			return R.drawable.result_eng_01;
       		case LOUSY:
       			return R.drawable.result_eng_04;
       		case BAD:
       			return R.drawable.result_eng_02;
       		case NORMAL:
       			return R.drawable.result_eng_05;
       		case GOOD:
       			return R.drawable.result_eng_03;
       		case SUPREM:
       			return R.drawable.result_eng_06;
       		default:
       			return R.drawable.result_eng_01;
       		}
       case 1:
       		switch (type) {
       		case OUT:
       			return R.drawable.result_esp_01;
       		case LOUSY:
       			return R.drawable.result_esp_04;
       		case BAD:
       			return R.drawable.result_esp_02;
       		case NORMAL:
       			return R.drawable.result_esp_05;
       		case GOOD:
       			return R.drawable.result_esp_03;
       		case SUPREM:
       			return R.drawable.result_esp_06;
       		default:
       			return R.drawable.result_esp_01;
       		}
       default:
       		return R.drawable.result_eng_01;
       }
	}
	

	/**
	 * This listener only makes the view VISIBLE when its animation starts and does nothing at the
	 * end, so with fillAfter the tile stays shown in its final place.
	 */
	private static AnimationListener getDefaultAnimationListener(final View v) {
		
		return new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) { }
            public void onAnimationEnd(Animation animation) { }
		};
	}


}
