package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.usage.G3OtherUsageDTO;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/***********************************************************************
 * MODULE:      com.obmemex.mobile.asynctask.GetOtherUsageAsyncTask
 * DESCRIPTION: An asynchronous task that queries other usage data from the centralized system 
 *              using the web service.
 ***********************************************************************/
public abstract class GetOtherUsageAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	/* To hold the other usage data. */
	private G3OtherUsageDTO g3OtherUsageDTO;
	/**
	 * Both title and message reach the handler whether or not the call succeeded.
	 */
	private String errorTitle;
	private String errorMsg;
	private Context ctx;
	
	/**
	 * Constructor.
	 * 
	 * @param ctx - The context used to look up the error message resources.
	 * 
	 * @see android.os.AsyncTask#AsyncTask()
	 */
	public GetOtherUsageAsyncTask(Context ctx){
		/* Instantiate the context. */
		this.ctx = ctx;
		
		/* Initialise the instance members. */
		this.init();
				
		/* Add the observer, so when the observable notifies, this asynchronous task will be cancelled. */
		Utils.addObserver(this);
	}
	
	/** 
	 * Method to initialise the instance members.
	 */
	private void init(){
		errorTitle = "U-004";
		// This default message is kept for unexpected exceptions.
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean bool = false;
		
		try{
			// Assigned only when the call returns; otherwise the field stays null.
			g3OtherUsageDTO = ClientFactory.getInstance().getService().getOtherUsage();
			bool = true;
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
			// An empty message marks an interrupted service call.
			errorMsg = "";
		}
		catch(Exception e){
			// Any other exception returns false with the default message.
			e.printStackTrace();
		}
		
		return bool;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onGetOtherUsageAsyncTaskHandler(result, g3OtherUsageDTO, errorTitle, errorMsg);
	}
	
	/**
	 * This replaces onPostExecute after cancel(true), so the handler never runs for a cancelled
	 * task.
	 */
	@Override
	protected void onCancelled(){
		Utils.dismissProgressDialog();
	}
	
	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Removal is needed here because the removal in onPostExecute is skipped once the task is
		// cancelled.
		Utils.removeObserver(this);
		cancel(true);
	}
	
	/**
	 * Method to handle the returned response after the web service invocation finishes.
	 * 
	 * @param result - The web service invocation return value, TRUE is success, FALSE is failure.
	 * @param g3OtherUsageDTO - The return data of the web service.
	 */
	protected abstract void onGetOtherUsageAsyncTaskHandler(boolean result, G3OtherUsageDTO g3OtherUsageDTO, String errorTitle, String errorMsg);
}
