package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.usage.G3MobDataUsageDTO;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.impl.SimpleMobileBillService;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.HttpClient;

/***********************************************************************
 * MODULE:      com.obmemex.mobile.asynctask.GetMobDataUsageAsyncTask4Widget
 * DESCRIPTION: An asynchronous task that queries data usage quota from the centralized system using the web service.
 ***********************************************************************/
public abstract class GetMobDataUsageAsyncTask4Widget extends AsyncTask<Void, Void, Boolean> implements Observer{
	/* To hold the data usage quota data. */
	private G3MobDataUsageDTO g3UsageQuotaDTO;
	/* The title of an error alert which is displayed on the notification area of Android devices. */
	private String errorTitle;
	/* The error message which is displayed on the notification area of Android devices. */
	private String errorMsg;
	/**
	 * The client goes to a new SimpleMobileBillService on every run instead of through
	 * ClientFactory, so the caller chooses the connection.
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
	public GetMobDataUsageAsyncTask4Widget(Context ctx, HttpClient httpClient){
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
	private void init(){
		errorTitle = "Get MobDataUsage";
		// This is the default message, and it is kept when an unexpected exception is caught. It
		// is also passed on success, so the handler must test the result first.
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... arg0){
		Boolean isUpdateSucc = false;
		
		try{
			g3UsageQuotaDTO = new SimpleMobileBillService(httpClient).getMobDataUsage("widgetservice");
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
			// An empty message marks an interrupted service call, as distinct from network and
			// system failures.
			errorMsg = "";
		}
		catch(Exception e){
			// Any other failure returns false with the system-failure message from init.
			e.printStackTrace();
		}
		
		return isUpdateSucc;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		// The DTO is still null when the service call threw.
		this.onGetMobDataUsageAsyncTaskHandler(result, g3UsageQuotaDTO, errorTitle, errorMsg);
	}
	
	/**
	 * Method to handle the returned response after the task finishes.
	 * 
	 * @param result - To representing the result of the task, TRUE is success, FALSE failure.
	 */
	protected abstract void onGetMobDataUsageAsyncTaskHandler(boolean result, G3MobDataUsageDTO g3MobDataUsageDTO, String errorTitle, String errorMsg);

	/**
	 * When notified by the observable, this async task will be cancelled.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		// The observer is removed here because a cancelled task gets onCancelled instead of
		// onPostExecute, so the removal there never runs.
		Utils.removeObserver(this);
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
