package com.garvonix.ritmoblock.billing.util;

/**
 * Result of an in-app billing operation: the response code (the store's codes, 0 is success,
 * or IabHelper's own negative codes) and a message.
 */
public class IabResult {

	/** The response of a purchase the user backed out of. */
	public static final int USER_CANCELED = IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED;

	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
