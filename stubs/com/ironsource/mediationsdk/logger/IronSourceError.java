/*
 * Stand-in for the IronSource ad SDK's error (not rebuilt): a message. The stand-in
 * SDK never fails, so it makes none itself.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

	private final String errorMessage;

	// The code is not kept: the game reads only the message.
	public IronSourceError(int errorCode, String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
