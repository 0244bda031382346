// Stand-in for the in-app billing helper (Google Play billing is not available here): setup
// reports billing unavailable, no purchase flow starts or succeeds, and no activity result is
// billing's.
package com.torratec.sqziab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Ignores both arguments; the real helper keeps them for binding and signature checks.
	 */
	public IabHelper(Context context, String strBase64PublicKey) {
	}

	/**
	 * Answers before returning, whereas the real helper answers only after binding the billing
	 * service.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(unavailable());
	}

	public void launchPurchaseFlow(Activity activity, String strSku, int iRequestCode, OnIabPurchaseFinishedListener listener, String strExtraData) {
		listener.onIabPurchaseFinished(unavailable(), null);
	}

	public boolean handleActivityResult(int iRequestCode, int iResultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, unavailable());
	}

	public void dispose() {
	}

	static IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}
}
