package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.MobileSecurityException;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/***********************************************************************
 * MODULE:		com.obmemex.mobile.asynctask.GetMobileNumAsyncTask
 * DESCRIPTION: An asynchronous task that queries mobile number from the centralized system using the web service.
 ***********************************************************************/
public abstract class GetMobileNumAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	private String mobileNum;
	
	private String errorTitle;
	private String errorMsg;
	private Context ctx;
	
	public GetMobileNumAsyncTask(Context ctx){
		super();
		
		Utils.addObserver(this);
		
		this.ctx = ctx;
		// ctx must be assigned before init, which reads string resources through it.
		this.init();
	}
	
	private void init(){
		errorTitle = "Get Mobile Number";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean runSucc = false;
		
		try{
			mobileNum = ClientFactory.getInstance().getService().getMobileFrSecurityDetails();
			runSucc = true;
		}catch(SocketException se){
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		}
		catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		}
		catch(MobileSecurityException mse){
			mse.printStackTrace();
			// A security failure gets its own message. This catch must stay above
			// catch(Exception), or it will not compile.
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.security_mobile_failure);
		}
		catch(ServiceInterruptException e){
			// An empty message marks an interrupted service call.
			errorMsg = "";
		}
		catch(Exception e){
			// Other failures return false and keep the system-failure message from init.
			e.printStackTrace();
		}
		return runSucc;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		// mobileNum is null when the call threw. errorMsg still holds the default text on success,
		// so check result first.
		onGetMobileNumAsyncTaskHandler(mobileNum, result, errorTitle, errorMsg);
	}
	
	/**
	 * Method to handle the returned response after the task finishes.
	 * 
	 * @param mobileNum - The Mobile number return by web service.
	 * @param result - To representing the result of the task, TRUE is success, FALSE failure.
	 * @param errorTitle - The error title if the web service invocation failed.
	 * @param errorMsg - The error message if the web service invocation failed.
	 */
	protected abstract void onGetMobileNumAsyncTaskHandler(String mobileNum, boolean result, String errorTitle, String errorMsg);

	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		Utils.removeObserver(this);
		// Removed before cancelling, since cancel(true) leads to onCancelled, not onPostExecute.
		cancel(true);
	}
	
	/**
	 * Callback onCancelled 
	 */
	protected void onCancelled(){
		// Dismisses the progress dialog only; the handler is not invoked.
		Utils.dismissProgressDialog();
	}
}
