package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.outstandingbalance.G3OutstandingBalanceDTOWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/***********************************************************************
 * MODULE:		com.obmemex.mobile.asynctask.GetOutstandingBalanceAsyncTask
 * DESCRIPTION: Wrapper class of delegation webservice getOutstandingBalance
 *
 ***********************************************************************/
public abstract class GetOutstandingBalanceAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	/* To hold the outstanding balance data. */
	private G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS;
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
	public GetOutstandingBalanceAsyncTask(Context ctx){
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
		// This fixed title is passed to the handler on every outcome, including success.
		errorTitle = "S-001";
		// This is the default message. It survives unexpected exceptions and is also sent on
		// success, so the handler must test the result first.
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
			// The service name is passed as it stands. The DTO field stays null if this call
			// throws.
			this.g3OutstandingBalanceDTOWS = ClientFactory.getInstance().getService().getOutstandingBalance("ECOSWebService");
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
			// An empty message marks an interrupted service call, unlike network or system
			// failures.
			errorMsg = "";
		}
		catch(Exception e){
			// Catch-all kept below the narrower catches; it returns false with the default
			// message.
			e.printStackTrace();
		}
		
		return bool;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Unregister before calling the handler; on a normal finish this is the only removal.
		Utils.removeObserver(this);
		this.onGetOutstandingBalanceAsyncTaskHandler(result, g3OutstandingBalanceDTOWS, errorTitle, errorMsg);
	}
	
	/**
	 * Method to handle the returned response after the task finishes.
	 * @param result - To representing the result of the task, TRUE is success, FALSE failure.
	 */
	protected abstract void onGetOutstandingBalanceAsyncTaskHandler(
									  boolean result,
									  G3OutstandingBalanceDTOWS g3OutstandingBalanceDTOWS,
									  String errorTitle,
									  String errorMsg);

	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		Utils.removeObserver(this);
		// The observer is removed here, since cancel(true) makes onCancelled run instead of
		// onPostExecute.
		cancel(true);
	}
	
	/**
	 * Callback onCancelled 
	 */
	protected void onCancelled(){
		// Only the progress dialog is dismissed; the handler does not run.
		Utils.dismissProgressDialog();
	}
}
