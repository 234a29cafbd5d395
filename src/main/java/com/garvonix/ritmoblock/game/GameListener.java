package com.garvonix.ritmoblock.game;

/**
 * What a block reports when it ends: fail when it runs out, sucessuf when it is completed.
 */
public interface GameListener {

	public void fail(PusherObject pusher);

	public void sucessuf(PusherObject pusher);
}
