/*
 * Declares four abstract handlers for network outcomes that subclasses must supply; checkNetwork
 * does not read its context and calls only the normal-network handler.
 */
package com.obmemex.mobile;

import android.content.Context;

public abstract class MobileDataValiadtion {
	
	protected abstract void onNormalNetworkHandler();
	protected abstract void onOtherOperatorHandler();
	protected abstract void onArgeeRoamingHandler();
	protected abstract void onCancelRoamingHandler();
	
	
	public void checkNetwork(Context context){
		MobileDataValiadtion.this.onNormalNetworkHandler();
	}
	
}
