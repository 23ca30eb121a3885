/*
 * Runs one logon check off the main thread against a SimpleMobileBillService built on the caller's
 * HttpClient, then hands the outcome to a subclass handler on the main thread. The constructor
 * registers the task with Utils as an Observer. Any notification from Utils unregisters the task
 * and cancels it, so the handler runs only when the check finishes without being cancelled.
 * doInBackground fills logedOn and errorMsg, and onPostExecute reads them after the background
 * work ends.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.impl.SimpleMobileBillService;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.HttpClient;

/**
 * Asks whether the widget client still holds a session for execute(msisdn).
 */
public abstract class CheckLogonAsyncTask4Widget extends AsyncTask<String, Void, Boolean> implements Observer {
	/**
	 * Stays false unless checkLogon returns, so a failed call reports not logged on.
	 */
	private boolean logedOn;
	private String errorTitle;
	private String errorMsg;
	private HttpClient httpClient;
	private Context ctx;

	public CheckLogonAsyncTask4Widget(Context ctx, HttpClient httpClient) {
		this.httpClient = httpClient;
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Check Logon";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// A true return only means the call completed; the session answer itself travels in
			// logedOn. A missing msisdn throws ArrayIndexOutOfBoundsException, which the last
			// catch turns into false with the system-failure text.
			logedOn = new SimpleMobileBillService(httpClient).checkLogon(params[0], "widgetservice");
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (ServiceInterruptException e) {
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onCheckLogonAsyncTaskHandler(result, logedOn, errorTitle, errorMsg);
	}

	protected abstract void onCheckLogonAsyncTaskHandler(boolean result, boolean logedOn, String errorTitle, String errorMsg);

	/**
	 * Called by the Utils observable; cancel(true) may interrupt the worker thread, and AsyncTask
	 * then runs onCancelled instead of onPostExecute.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Utils.removeObserver(this);
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		Utils.dismissProgressDialog();
	}
}
