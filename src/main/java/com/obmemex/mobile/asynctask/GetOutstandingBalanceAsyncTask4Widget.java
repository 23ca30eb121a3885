package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.outstandingbalance.G3OutstandingBalanceDTOWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.impl.SimpleMobileBillService;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.HttpClient;

/***********************************************************************
 * MODULE:      com.obmemex.mobile.asynctask.GetOutstandingBalanceAsyncTask4Widget
 * DESCRIPTION: Wrapper class of delegation webservice getOutstandingBalance
 ***********************************************************************/
public abstract class GetOutstandingBalanceAsyncTask4Widget extends AsyncTask<Void, Void, Boolean> implements Observer{
	/* To hold the outstanding balance data. */
	private G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS;
	/* The title of an error alert which is displayed on the notification area of Android devices. */
	private String errorTitle;
	/* The error message which is displayed on the notification area of Android devices. */
	private String errorMsg;
	/**
	 * A new SimpleMobileBillService is built around this client on each run, bypassing
	 * ClientFactory.
	 */
	private HttpClient httpClient;
	private Context ctx;

	/**
	 * Constructor.
	 * 
	 * @param ctx - The context used to look up the error message resources.
	 * @param httpClient - The http client used to invoke the web service.
	 * 
	 * @see android.os.AsyncTask#AsyncTask()
	 */
	public GetOutstandingBalanceAsyncTask4Widget(Context ctx, HttpClient httpClient){
		/* Instantiate the http client. */
		this.httpClient = httpClient;
		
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
	private void  init(){
		errorTitle = "Get Summary";
		// This is the default message. It remains for unexpected exceptions and is passed even
		// when the call succeeds.
		errorMsg = this.ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0){
		Boolean isUpdateSucc = false;
		
		try{
			// The DTO is assigned only if this returns; on any exception it stays null.
			g3OutstandingBalanceDTOWS = new SimpleMobileBillService(httpClient).getOutstandingBalance("widgetservice");
			isUpdateSucc = true;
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
			// An empty message marks an interrupted service call, apart from network and system
			// failures.
			errorMsg = "";
		}
		catch(Exception e){
			// Other exceptions return false with the system-failure text from init.
			e.printStackTrace();
		}

		return isUpdateSucc;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		this.onGetOutstandingBalanceAsyncTaskHandler(result, g3OutstandingBalanceDTOWS, errorTitle, errorMsg);
	}
	
	/**
	 * Method to handle the returned response after the task finishes.
	 * 
	 * @param result - To representing the result of the task, TRUE is success, FALSE failure.
	 */
	protected abstract void onGetOutstandingBalanceAsyncTaskHandler(boolean result,
	                                                        G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS,
	                                                        String errorTitle,
	                                                        String errorMsg);

	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		Utils.removeObserver(this);
		// Removed here because a cancelled task skips onPostExecute, where the normal removal
		// happens.
		cancel(true);
	}
	
	/**
	 * Callback onCancelled 
	 */
	protected void onCancelled(){
		// Dismisses the progress dialog; no handler call follows cancellation.
		Utils.dismissProgressDialog();
	}
}
