/*
 * Declares one callback that implementing screens supply to handle the back key.
 */
package com.obmemex.mobile;

public interface IBillInterface {
	public void onBackKeyHandler();
}
