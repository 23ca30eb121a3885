/*
 * Loads data usage for the widget on a background thread through a SimpleMobileBillService built
 * on the caller's HttpClient, rather than the shared ClientFactory service. It reports to the same
 * handler signature as the app variant. doInBackground fills dataUsageWS or a failure message, and
 * onPostExecute unregisters from Utils before calling the handler. A Utils notification that
 * arrives first unregisters and cancels the task instead, so the handler is skipped and
 * onCancelled dismisses the progress dialog.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.usage.DataUsageWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.impl.SimpleMobileBillService;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.HttpClient;

/**
 * Fetches the data usage list for the widget on the caller's client.
 */
public abstract class GetDataUsageWSAsyncTask4Widget extends AsyncTask<Void, Void, Boolean> implements Observer {
	private DataUsageWS dataUsageWS;
	private String errorTitle;
	private String errorMsg;
	/**
	 * Owned by the caller; a fresh SimpleMobileBillService wraps it on every run, and this task
	 * never closes it.
	 */
	private HttpClient httpClient;
	private Context ctx;

	public GetDataUsageWSAsyncTask4Widget(Context ctx, HttpClient httpClient) {
		this.httpClient = httpClient;
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get DataUsage";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The fixed service name differs from the one the non-widget task passes.
			dataUsageWS = new SimpleMobileBillService(httpClient).getDataUsageWS("widgetservice");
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
		onGetDataUsageAsyncTaskHandler(result, dataUsageWS, errorTitle, errorMsg);
	}

	protected abstract void onGetDataUsageAsyncTaskHandler(boolean result, DataUsageWS dataUsageWS, String errorTitle, String errorMsg);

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
