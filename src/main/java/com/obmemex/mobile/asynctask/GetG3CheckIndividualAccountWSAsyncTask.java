/*
 * Asks ClientFactory's shared service, on a background thread, for the logged-on account's
 * individual-account check and returns the result object to the subclass handler on the main
 * thread. Only transport failures get a specific message; a service interruption empties it, and
 * anything else keeps the system-failure text. The task stays registered with Utils as an Observer
 * from construction until onPostExecute. A notification in that window cancels it, so only
 * onCancelled runs.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.billdetail.G3CheckIndividualAccountWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Asks whether the logged-on account is individual (otherwise large).
 */
public abstract class GetG3CheckIndividualAccountWSAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	private G3CheckIndividualAccountWS g3CheckIndividualAccountWS;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetG3CheckIndividualAccountWSAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get IndividualAccount";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// True means the call returned; the handler reads the actual account answer from
			// g3CheckIndividualAccountWS.
			g3CheckIndividualAccountWS = ClientFactory.getInstance().getService().getG3CheckIndividualAccountWS();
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
			// Logs and falls through to false, leaving the message set in init.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onGetG3CheckIndividualAccountWSAsyncTaskHandler(result, g3CheckIndividualAccountWS, errorTitle, errorMsg);
	}

	protected abstract void onGetG3CheckIndividualAccountWSAsyncTaskHandler(boolean result, G3CheckIndividualAccountWS g3CheckIndividualAccountWS, String errorTitle, String errorMsg);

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
