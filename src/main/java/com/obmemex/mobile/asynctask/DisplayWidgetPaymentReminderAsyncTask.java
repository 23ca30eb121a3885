/*
 * Looks up the payment-reminder flag for the widget on a background thread, using a
 * SimpleMobileBillService wrapped around the HttpClient the caller supplies, and reports it to the
 * subclass handler on the main thread. Fields written in doInBackground are read in onPostExecute,
 * which AsyncTask runs after the background work ends. Registering with Utils in the constructor
 * lets an outside notification remove the task and cancel it. In that case only onCancelled runs,
 * and it dismisses the progress dialog.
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
 * Asks whether the widget of execute(msisdn) shows the payment reminder ("Y"/"N").
 */
public abstract class DisplayWidgetPaymentReminderAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	/**
	 * Left null when the lookup fails, so handlers should check result before reading it.
	 */
	private String displayFlag;
	private String errorTitle;
	private String errorMsg;
	private HttpClient httpClient;
	private Context ctx;

	public DisplayWidgetPaymentReminderAsyncTask(Context ctx, HttpClient httpClient) {
		this.httpClient = httpClient;
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get PaymentReminder";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			displayFlag = new SimpleMobileBillService(httpClient).getPaymentReminderStatus(params[0]);
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (ServiceInterruptException e) {
			// An empty message separates a service interruption from the default system-failure
			// text and the network-failure text.
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onDisplayWidgetPaymentReminderAsyncTaskHandler(result, displayFlag, errorTitle, errorMsg);
	}

	protected abstract void onDisplayWidgetPaymentReminderAsyncTaskHandler(boolean result, String displayFlag, String errorTitle, String errorMsg);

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
