package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.prepaid.PrepaidAutoTopupInfo;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/***********************************************************************
 * MODULE:		com.obmemex.mobile.asynctask.GetPrepaidTopUpRegInfoAsyncTask
 * DESCRIPTION: Wrapper class of delegation webservice getPrepaidTopUpRegInfo
 * 
 ***********************************************************************/
public abstract class GetPrepaidTopUpRegInfoAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	/* To hold the prepaid auto top-up data. */
	private PrepaidAutoTopupInfo prepaidAutoTopupInfo;
	/* The title of an error alert which is displayed on the notification area of Android devices. */
	private String errorTitle;
	/* The error message which is displayed on the notification area of Android devices. */
	private String errorMsg;
	private Context ctx;
	
	/**
	 * Constructor.
	 * 
	 * @param ctx - The context used to look up the error message resources.
	 * 
	 * @see android.os.AsyncTask#AsyncTask()
	 */
	public GetPrepaidTopUpRegInfoAsyncTask(Context ctx){
		/* Instantiate the context. */
		this.ctx = ctx;
		
		/* Initialise the instance members. */
		init();
		
		/* Add the observer, so when the observable notifies, this asynchronous task will be cancelled. */
		Utils.addObserver(this);
	}
	
	/** 
	 * Method to initialise the instance members.
	 */
	private void init(){
		errorTitle = "S-003";
		// This is the default message. It stays for unexpected exceptions and is also handed over
		// on success.
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean isGetTopUpInforSuccessful = false;
		
		try{
			// params[0] is required. Executing with no argument throws inside the try and returns
			// false through the generic catch.
			prepaidAutoTopupInfo = ClientFactory.getInstance().getService().getPrepaidTopUpRegInfo(params[0]);
			isGetTopUpInforSuccessful = true;
		}
		catch(SocketException se){
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		}
		catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		}
		catch(ServiceInterruptException e){
			// An empty message marks an interrupted service call, unlike network and system
			// failures.
			errorMsg = "";
		}
		catch(Exception e){
			// Any other exception returns false with the default system-failure message.
			e.printStackTrace();
		}
		
		return isGetTopUpInforSuccessful;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		
		// prepaidAutoTopupInfo is null when the call threw; test result before using it.
		this.onGetPrepaidTopUpRegInfoAsyncTaskHandler(result, prepaidAutoTopupInfo, errorTitle, errorMsg);
	}
	
	/**
	 * Method to handle the returned response after the task finishes.
	 * 
	 * @param result - To representing the result of the task, TRUE is success, FALSE failure.
	 */
	protected abstract void onGetPrepaidTopUpRegInfoAsyncTaskHandler(boolean result,
															 PrepaidAutoTopupInfo prepaidAutoTopupInfo,
															 String errorTitle,
															 String errorMsg);
	
	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		Utils.removeObserver(this);
		// Removal is needed here because onPostExecute, which normally unregisters, is skipped
		// after cancel.
		cancel(true);
	}
	
	/**
	 * Callback onCancelled 
	 */
	protected void onCancelled(){
		// Dismisses the progress dialog only; the handler is never invoked for a cancelled task.
		Utils.dismissProgressDialog();
	}
}
