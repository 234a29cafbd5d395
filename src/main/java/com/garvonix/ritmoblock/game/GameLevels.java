/*
 * Holds the settings for one game level as a mutable bean: a used flag, minimum score, speed,
 * inversion and colour options, the gameMaxCount and maxPushers counts, and the repeat settings.
 * The only constructor assigns every field, so the initializers below are never what a constructed
 * object holds. Setters store their values unchecked.
 */
package com.garvonix.ritmoblock.game;

import android.graphics.Color;

public class GameLevels {
	
	private boolean used = false;
	private int minScore = 0;
	private int speed = -1;
	private boolean inverseTotal = false;
	private boolean inverseRandom = false;
	private boolean randomColor = false;
	private boolean finishLevel = false;
	private int gameMaxCount = 50;
	private int maxPushers = 3;
	/**
	 * An ARGB colour int in the form android.graphics.Color uses.
	 */
	private int color = Color.YELLOW;
	
	// % of repeat
	private int repeatPercent = 0;
	
	// Is repeat level active?
	private boolean repeatActive = false;
	
	// number of pushers to repeat
	private int repeatMax = 0;
	
	/**
	 * The argument order differs from the field order: gameMaxCount comes before maxPushers, and
	 * repeatActive comes before repeatPercent. Swapping two int arguments here still compiles.
	 */
	public GameLevels(boolean used, int gameMaxCount, int maxPushers,
			 int minScore, int speed, boolean inverseTotal,
			boolean inverseRandom, boolean randomColor, boolean finishLevel,
			int color, boolean repeatActive, int repeatPercent, int repeatMax) {
		// The assignments follow the field names, not the argument order, so each value lands in
		// its matching field despite the differing orders.
		super();
		this.used = used;
		this.maxPushers = maxPushers;
		this.gameMaxCount = gameMaxCount;
		this.minScore = minScore;
		this.speed = speed;
		this.inverseTotal = inverseTotal;
		this.inverseRandom = inverseRandom;
		this.randomColor = randomColor;
		this.finishLevel = finishLevel;
		this.color = color;
		this.repeatPercent = repeatPercent;
		this.repeatActive = repeatActive;
		this.repeatMax = repeatMax;
	}
	
	public int getRepeatPercent() {
		return repeatPercent;
	}

	public void setRepeatPercent(int repeatPercent) {
		this.repeatPercent = repeatPercent;
	}

	public boolean isRepeatActive() {
		return repeatActive;
	}

	public void setRepeatActive(boolean repeatActive) {
		this.repeatActive = repeatActive;
	}

	public int getRepeatMax() {
		return repeatMax;
	}

	public void setRepeatMax(int repeatMax) {
		this.repeatMax = repeatMax;
	}

	public boolean isUsed() {
		return used;
	}
	public void setUsed(boolean used) {
		this.used = used;
	}
	public int getMinScore() {
		return minScore;
	}
	public void setMinScore(int minScore) {
		this.minScore = minScore;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public boolean isInverseTotal() {
		return inverseTotal;
	}
	public void setInverseTotal(boolean inverseTotal) {
		this.inverseTotal = inverseTotal;
	}
	public boolean isInverseRandom() {
		return inverseRandom;
	}
	public void setInverseRandom(boolean inverseRandom) {
		this.inverseRandom = inverseRandom;
	}
	public boolean isRandomColor() {
		return randomColor;
	}
	public void setRandomColor(boolean randomColor) {
		this.randomColor = randomColor;
	}
	public boolean isFinishLevel() {
		return finishLevel;
	}
	public void setFinishLevel(boolean finishLevel) {
		this.finishLevel = finishLevel;
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getGameMaxCount() {
		return gameMaxCount;
	}
	public void setGameMaxCount(int gameMaxCount) {
		this.gameMaxCount = gameMaxCount;
	}
	public int getMaxPushers() {
		return maxPushers;
	}
	/**
	 * Any int is stored as given, including zero or a negative value.
	 */
	public void setMaxPushers(int maxPushers) {
		this.maxPushers = maxPushers;
	}

}
