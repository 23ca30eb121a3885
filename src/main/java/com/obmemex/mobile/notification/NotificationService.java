/*
 * Android service that refreshes the ongoing notification through NotificationHelper each time it
 * is started. Bound clients get a binder that returns the service itself.
 */
package com.obmemex.mobile.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class NotificationService extends Service {
	
	private boolean debug = false;
	
	// Binder given to clients
    private final IBinder mBinder = new MyBinder();
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		if(debug)Log.d("NotificationService", "onStartCommand");
		
		//update the ongoing notification
		NotificationHelper.getInstance(NotificationService.this).updateOngoingNoti();
		
	    // If the process is killed, the system won't recreate this service until a new start
	    // request arrives.
	    return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}
	
	
	public class MyBinder extends Binder {
		/**
		 * Package-private, so only classes in this package can reach the service through the
		 * binder.
		 */
		NotificationService getService() {
            return NotificationService.this;
        }
    }


}
