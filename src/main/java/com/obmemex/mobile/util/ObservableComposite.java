/*
 * Makes setChanged and clearChanged public instead of protected and keeps them synchronized.
 * Outside code can then set the flag, without which notifyObservers tells no observer.
 */
package com.obmemex.mobile.util;

import java.util.Observable;

/**
 * Observable whose changed flag Utils can set, so cancelling the progress dialog reaches every
 * registered task.
 */
public class ObservableComposite extends Observable {

	@Override
	public synchronized void setChanged() {
		super.setChanged();
	}

	@Override
	public synchronized void clearChanged() {
		super.clearChanged();
	}
}
