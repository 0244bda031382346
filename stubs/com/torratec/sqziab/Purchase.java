// Stand-in for the in-app billing helper's purchase record.
package com.torratec.sqziab;

public class Purchase {
	String mstrSku;

	/**
	 * Takes the SKU directly, where the real record parses it from purchase JSON.
	 */
	public Purchase(String strSku) {
		mstrSku = strSku;
	}

	public String getSku() {
		return mstrSku;
	}
}
