// Stand-in for the in-app billing helper's inventory: it owns no purchase.
package com.torratec.sqziab;

public class Inventory {
	public Purchase getPurchase(String strSku) {
		return null;
	}
}
