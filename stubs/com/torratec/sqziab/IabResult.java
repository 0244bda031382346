// Stand-in for the in-app billing helper's result: a response code and a message.
package com.torratec.sqziab;

public class IabResult {
	int miResponse;
	String mstrMessage;

	/**
	 * Keeps the message as given; the real result appends a response description.
	 */
	public IabResult(int iResponse, String strMessage) {
		miResponse = iResponse;
		mstrMessage = strMessage;
	}

	public String getMessage() {
		return mstrMessage;
	}

	public boolean isSuccess() {
		return miResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mstrMessage + " (response: " + miResponse + ")";
	}
}
