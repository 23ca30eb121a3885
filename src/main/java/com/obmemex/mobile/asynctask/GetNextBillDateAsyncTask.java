package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.nextbilldate.G3AcctBomNextBillDateDTO;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/***********************************************************************
 * MODULE:		com.obmemex.mobile.asynctask.GetNextBillDateAsyncTask
 * DESCRIPTION: Wrapper class of delegation webservice getNextBillDate
 *
 ***********************************************************************/
public abstract class GetNextBillDateAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer{
	/* To hold the next bill date data. */
	private G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO;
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
	public GetNextBillDateAsyncTask(Context ctx){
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
		// This fixed title is handed to the handler on every outcome.
		errorTitle = "U-005";
		// This is the default message. It is left in place for unexpected exceptions and is also
		// passed on success.
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean isGetSucc = false;
		
		try{
			// The field is assigned only if this call returns, so it stays null on failure.
			g3AcctBomNextBillDateDTO = ClientFactory.getInstance().getService().getNextBillDate();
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
		catch(ServiceInterruptException e){
			// An empty message separates an interrupted service call from network and system
			// failures.
			errorMsg = "";
		}
		catch(Exception e){
			// Caught last, as Java requires it below the narrower catches; the result stays false.
			e.printStackTrace();
		}
		
		return isGetSucc;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Unregister before the handler runs; this is the only removal on a normal finish.
		Utils.removeObserver(this);
		onGetNextBillDateAsyncTaskHandler(result, g3AcctBomNextBillDateDTO, errorTitle, errorMsg);
	}
	
	/**
	 * Method to handle the returned response after the task finishes.
	 * 
	 * @param result - To representing the result of the task, TRUE is success, FALSE failure.
	 * @param g3AcctBomNextBillDateDTO - The next bill date data returned by the web service.
	 * @param errorTitle - The error title if the web service invocation failed.
	 * @param errorMsg - The error message if the web service invocation failed.
	 */
	protected abstract void onGetNextBillDateAsyncTaskHandler(boolean result,
															  G3AcctBomNextBillDateDTO g3AcctBomNextBillDateDTO,
															  String errorTitle,
															  String errorMsg);
	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		Utils.removeObserver(this);
		// cancel(true) may interrupt the thread running doInBackground. onCancelled then runs in
		// place of onPostExecute, which is why the observer is removed here.
		cancel(true);
	}
	
	/**
	 * Callback onCancelled 
	 */
	protected void onCancelled(){
		// Dismisses the progress dialog; the handler is not called after cancellation.
		Utils.dismissProgressDialog();
	}
}
