package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.billdetail.G3ServiceCallBarStatusDTO;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/***********************************************************************
 * MODULE:		com.obmemex.mobile.asynctask.GetPaymentReminderDTOAsyncTask
 * DESCRIPTION: Wrapper class of delegation webservice getG3ServiceCallBarStatusDTO
 *
 ***********************************************************************/
public abstract class GetPaymentReminderDTOAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	/* To hold the service call bar status data. */
	private G3ServiceCallBarStatusDTO paymentReminderDTO;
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
	public GetPaymentReminderDTOAsyncTask(Context ctx){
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
		errorTitle = "S-002";
		// This is the default message. It remains for unexpected exceptions and is passed on
		// success too.
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean bool = false;
		
		try{
			// params[0] is required. Executing with no argument throws inside the try and ends in
			// the generic catch with false.
			paymentReminderDTO = ClientFactory.getInstance().getService().getG3ServiceCallBarStatusDTO(params[0]);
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
			// Kept below the narrower catches as Java requires; the result stays false.
			e.printStackTrace();
		}
		
		return bool;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		// The DTO is null when the call threw, so the handler must check result first.
		this.onGetPaymentReminderAsyncTaskHandler(result, paymentReminderDTO, errorTitle, errorMsg);
	}
	
	/**
	 * Method to handle the returned response after the task finishes.
	 * 
	 * @param result - To representing the result of the task, TRUE is success, FALSE failure.
	 */
	protected abstract void onGetPaymentReminderAsyncTaskHandler(boolean result, G3ServiceCallBarStatusDTO paymentReminderDTO, String errorTitle, String errorMsg);

	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		Utils.removeObserver(this);
		// Removed before cancelling, since cancel(true) leads to onCancelled rather than
		// onPostExecute.
		cancel(true);
	}
	
	/**
	 * Callback onCancelled 
	 */
	protected void onCancelled(){
		// Only the progress dialog is dismissed; the handler is not called on cancellation.
		Utils.dismissProgressDialog();
	}
}
