package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.notification.data.NotificationSettingDTO;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

public abstract class GetNotificationSettingAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer{
	/**
	 * Set from resources in the constructor and used only to gate the debug log.
	 */
	private boolean debug=false;
	private NotificationSettingDTO notificationSettingDTO;
	/* The title of an error alert which is displayed on the notification area of Android devices. */
	private String errorTitle;
	/* The error message which is displayed on the notification area of Android devices. */
	private String errorMsg;
	private Context ctx;
	
	/**
	 * Constructor.
	 * 
	 * @param ctx - The context used to read the debug flag and the error message resources.
	 * 
	 * @see android.os.AsyncTask#AsyncTask()
	 */
	public GetNotificationSettingAsyncTask(Context ctx) {
		// Read through the passed context before it is stored. init below also needs ctx to be set
		// first.
		this.debug  			= ctx.getResources().getBoolean(R.bool.DEBUG);
		this.ctx				= ctx;
		/* Initialise the instance members. */
		this.init();
		
		/* Add the observer, so when the observable notifies, this asynchronous task will be cancelled. */
		Utils.addObserver(this);	
	}
	
	/** 
	 * Method to initialise the instance members.
	 */
	private void init(){
		errorTitle = "Get ServerData";
		// The default message remains when an unexpected exception is caught.
		errorMsg = ctx.getApplicationContext().getString(R.string.system_failure);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if(debug)Log.d("GetNotificationSettingAsyncTask","doInBackground");
		Boolean isGetSucc = false;
		try{
			// params[0] is required. Executing with no argument throws inside the try, ends in the
			// generic catch and returns false.
			notificationSettingDTO = ClientFactory.getInstance().getNotificationService()
					.getNotificationSetting(params[0]);
			isGetSucc = true;
		}
		catch(SocketException se){
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		}
		catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		}
		catch(ServiceInterruptException e) {
			// An empty message marks an interrupted service call.
			errorMsg = "";
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return isGetSucc;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		// The DTO is null when the call threw; errorMsg is passed even on success.
		onGetNotificationSettingAsyncTaskHandler(result, notificationSettingDTO, errorTitle, errorMsg);
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Removed here because after cancel, onCancelled runs instead of onPostExecute.
		Utils.removeObserver(this);
		cancel(true);
	}
	
	/**
	 * Callback onCancelled 
	 */
	protected void onCancelled(){
		Utils.dismissProgressDialog();
	}
	
	/**
	 * Method to handle the returned response after the web service invocation finishes.
	 * 
	 * @param result - The web service invocation return value, TRUE is success, FALSE is failure.
	 * @param notificationSettingDTO - The return data of the web service.
	 */
	protected abstract void onGetNotificationSettingAsyncTaskHandler(boolean result,
	                                                         NotificationSettingDTO notificationSettingDTO,
	                                                         String errorTitle,
	                                                         String errorMsg);	
}
