package com.garvonix.ritmoblock.game.reaction;

/**
 * Reaction rate shown in the main menu: how fast the player scores, as a percent of a fast
 * player's rate.
 */
public class GameReactionRateUtil {

	/**
	 * Points per second (plus the bonuses below) counted as 100 %. Two or three blocks tapped each
	 * second near full count, with the multiplier raised by a clean run, come close to it.
	 */
	private static final int MAX_RR = 200;

	/**
	 * rr is the best points per second on a cleared level. The best combo raises it one percent
	 * per hit, and the best score adds one for every 1000 points.
	 */
	public static int getRR(int points, int combos, int rr){
		return rr + (rr * combos) / 100 + points / 1000;
	}

	/**
	 * The rate as a percent of MAX_RR, from 0 to 100.
	 */
	public static float getNormalized(int rr){
		return Math.min(rr, MAX_RR) * 100f / MAX_RR;
	}
}
