/*
 * Holds one bonus's settings: whether it is used, its minimum score, its type and a float
 * parameter, all readable and writable through plain getters and setters.
 */
package com.garvonix.ritmoblock.game;

public class GameBonus {
	
	public static enum BONUS_TYPE { LIFE, RESTORE, BONUS, BONUS_TIME };

	private boolean used = false;
	private int minScore = 0;
	private BONUS_TYPE type = BONUS_TYPE.LIFE;
	private float bonus_param = 0.f;
	
	/**
	 * Stores all four values exactly as given; nothing is validated, so a null type or a negative
	 * score is accepted.
	 */
	public GameBonus(boolean used, int minScore, BONUS_TYPE type,
			float bonus_param) {
		super();
		this.used = used;
		this.minScore = minScore;
		this.type = type;
		this.bonus_param = bonus_param;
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

	public BONUS_TYPE getType() {
		return type;
	}

	public void setType(BONUS_TYPE type) {
		this.type = type;
	}

	public float getBonus_param() {
		return bonus_param;
	}

	public void setBonus_param(float bonus_param) {
		this.bonus_param = bonus_param;
	}

}
