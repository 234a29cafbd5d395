/*
 * Drives one tile of a countdown game. startGame arms a java.util.Timer that counts down from
 * maxCount, and an Android Handler repaints the tile's background, percent text and repeat text on
 * the thread that called startGame. The tile ends when pushed is set, which calls the listener's
 * sucessuf, or when the count reaches zero, which calls fail and sets lost. Either way the Timer
 * is cancelled and isActive cleared, so startGame can run again. Other code steers a running tile
 * only through the shared flags pause, pushed, isBonusTime and destroy, which the timer thread
 * reads on every tick.
 */
package com.garvonix.ritmoblock.game;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PusherObject {

	public enum BONUS_LEVELS{NO_BONUS, BONUSX2};


	private LinearLayout pusherLayout = null;
	private TextView pusherTextLayout = null;
	private TextView pusherTextRepeatLayout = null;
	private boolean isActive = false;
	private int maxCount = 50;
	/**
	 * Remaining ticks; startGame resets it to maxCount, and each unpaused tick outside bonus time
	 * removes one.
	 */
	private int count = 50;
	private boolean pushed = false;
	private int color;
	private int inverseColor;
	private boolean inverse = false;
	/**
	 * Passed to the listener callbacks from inside the anonymous timer task.
	 */
	private PusherObject thisObject = null;
	private boolean pause = false;
	private boolean destroy = false;
	private boolean lost = false;
	/**
	 * Base tick period in milliseconds; the actual period is drawn between speed and 2*speed-1, so
	 * the default 100 with a count of 50 gives a run of 5 to about 10 seconds.
	 */
	private int speed = 100;
	private boolean isBonusTime = false;
	private int audioFx = 0;
	private boolean repeatActive = false;
	private int repeatCurrent = 0;
	private BONUS_LEVELS bonus;

	public PusherObject()
	{
		thisObject = this;
	}

	public int getRepeatCurrent() {
		return repeatCurrent;
	}
	public void setRepeatCurrent(int repeatCurrent) {
		this.repeatCurrent = repeatCurrent;
	}
	public boolean isDestroy() {
		return destroy;
	}
	public void setDestroy(boolean destroy) {
		this.destroy = destroy;
	}
	public boolean isPause() {
		return pause;
	}
	public void setPause(boolean pause) {
		this.pause = pause;
	}
	public TextView getPusherTextLayout() {
		return pusherTextLayout;
	}
	public void setPusherTextLayout(TextView pusherTextLayout) {
		this.pusherTextLayout = pusherTextLayout;
	}
	public TextView getPusherTextRepeatLayout() {
		return pusherTextRepeatLayout;
	}
	public void setPusherTextRepeatLayout(TextView pusherTextRepeatLayout) {
		this.pusherTextRepeatLayout = pusherTextRepeatLayout;
	}
	public boolean isLost() {
		return lost;
	}
	public void setLost(boolean lost) {
		this.lost = lost;
	}
	public int getInverseColor() {
		return inverseColor;
	}
	public void setInverseColor(int inverseColor) {
		this.inverseColor = inverseColor;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public boolean isBonusTime() {
		return isBonusTime;
	}
	public void setBonusTime(boolean isBonusTime) {
		this.isBonusTime = isBonusTime;
	}
	public int getAudioFx() {
		return audioFx;
	}
	public void setAudioFx(int audioFx) {
		this.audioFx = audioFx;
	}
	public boolean isRepeatActive() {
		return repeatActive;
	}
	public void setRepeatActive(boolean repeatActive) {
		this.repeatActive = repeatActive;
	}

	public LinearLayout getPusherLayout() {
		return pusherLayout;
	}
	public void setPusherLayout(LinearLayout pusherLayout) {
		this.pusherLayout = pusherLayout;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}


	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}


	/**
	 * Percent of maxCount still remaining, e.g. count 20 of 50 gives 40; maxCount must not be zero
	 * or the integer division throws.
	 */
	public int getCompletedPercent()
	{
		return getPercent(count, getMaxCount());
	}
	public boolean isPushed() {
		return pushed;
	}
	public void setPushed(boolean pushed) {
		this.pushed = pushed;
	}

	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}

	public boolean isInverse() {
		return inverse;
	}
	public void setInverse(boolean inverse) {
		this.inverse = inverse;
	}

	public BONUS_LEVELS getBonus() {
		return bonus;
	}
	public void setBonus(BONUS_LEVELS bonus) {
		this.bonus = bonus;
	}

	public boolean isRepeating()
	{
		// True only while more than one repeat remains, so the last repeat already counts as not
		// repeating.
		return (isRepeatActive() && getRepeatCurrent() > 1);
	}
	public void reduceRepeate()
	{
		setRepeatCurrent(getRepeatCurrent()-1);

		// Clears repeatActive once the counter reaches zero or below, which hides the repeat text
		// on the next repaint.
		if(getRepeatCurrent()<=0)
		{
			setRepeatActive(false);
		}
	}
	public void  startGame(final GameListener listener)
	{
		// A second call while the countdown runs is ignored, so each tile has at most one running
		// Timer.
		if(isActive) return; // skip
		setActive(true);
		int timerCount;
		Random random = new Random();
		// nextInt(speed) gives 0..speed-1, so the period lies in speed..2*speed-1 ms; speed must
		// be positive or nextInt throws IllegalArgumentException.
		timerCount = (random.nextInt(speed) + speed);
		if(timerCount<=0) timerCount = 1;
		setCount(getMaxCount());
		setPushed(false);

		// Built on the caller's Looper, so startGame must run on a Looper thread, normally the UI
		// thread; views are touched only here, never on the Timer thread.
		final Handler handler_Game = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0)
				{
					// Message 0 scales each RGB channel by the remaining percent, e.g. count 25 of
					// 50 gives 50 and a red channel of 200 becomes 100, so the tile darkens toward
					// black; in inverse mode the elapsed percent is used, so the tile brightens
					// instead.
					int percent = getPercent(count,getMaxCount());
					if(inverse)
						pusherLayout.setBackgroundColor(colorPercent(color, getPercent(getMaxCount() - count, getMaxCount())));
					else
						pusherLayout.setBackgroundColor(colorPercent(color, percent));
					pusherTextLayout.setText(String.valueOf(percent));
					if(isRepeatActive())
					{
						pusherTextRepeatLayout.setText(String.valueOf(getRepeatCurrent()));
						if(pusherTextRepeatLayout.getVisibility() != View.VISIBLE)
							pusherTextRepeatLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						if(pusherTextRepeatLayout.getVisibility() !=  View.GONE)
							pusherTextRepeatLayout.setVisibility(View.GONE);
					}

				}


				// Message 1 restores the base colour (the inverse colour in inverse mode) and
				// clears both texts after a push.
				if(msg.what == 1)
				{
					//reset state
					if(isInverse())
						pusherLayout.setBackgroundColor(getInverseColor());
					else
						pusherLayout.setBackgroundColor(getColor());
					pusherTextLayout.setText("");
					pusherTextRepeatLayout.setText("");
					if(pusherTextRepeatLayout.getVisibility() !=  View.GONE)
						pusherTextRepeatLayout.setVisibility(View.GONE);
				}
			}



		};




		// The Timer, and with it its thread, ends with the tile's countdown.
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				if(!isPause())
				{
					// Bonus time freezes the count while the tile keeps repainting and checking
					// for a push.
					if(!isBonusTime)
						count--;
					// A push is checked before expiry, so a push seen on the tick where the count
					// reaches zero still counts as success.
					if(pushed)
					{
						handler_Game.sendEmptyMessage(1);
						// Listener callbacks run on the Timer thread, not on the UI thread.
						listener.sucessuf(thisObject);
						setActive(false);
						timer.cancel();
					}
					else if(count<=0)
					{
						listener.fail(thisObject);
						setActive(false);
						setLost(true);
						timer.cancel();
					}
					else
						handler_Game.sendEmptyMessage(0);
				}
				// Checked even while paused, so a paused tile can still be stopped.
				if(isDestroy())
				{
					timer.cancel();
				}
			}
		}, timerCount, timerCount);

	}

	private int colorPercent(int color, int percent)
	{
		int red = Color.red(color);
		int green = Color. green(color);
		int blue = Color. blue(color);

		red =  makePercent(red, percent);
		green = makePercent(green, percent);
		blue = makePercent(blue, percent);

		return  Color.rgb(red, green, blue);
	}

	private int makePercent(int number, int percent)
	{
		// Integer arithmetic truncates, e.g. 255 at 33 percent gives 84.
		return (number*percent)/100;
	}

	private int getPercent(int number, int maxNumber)
	{
		return (number*100)/maxNumber;
	}
}
