/*
 * Fetches the server's time object off the main thread from ClientFactory's shared service and
 * delivers it, with a completion flag and error text, to the subclass handler. The handler's name
 * does not follow the class name, so subclasses implement onGetCurrentTimeAsyncTaskHandler. As
 * with the sibling tasks, the constructor registers with Utils, and a notification unregisters and
 * cancels the task. AsyncTask then runs onCancelled, which dismisses the progress dialog, instead
 * of onPostExecute.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.server.G3CurrentTimeWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the server's current time.
 */
public abstract class GetG3CurrentTimeWSAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	/**
	 * Null unless getG3CurrentTimeWS returns normally.
	 */
	private G3CurrentTimeWS g3CurrentTimeWS;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetG3CurrentTimeWSAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get CurrentTime";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			g3CurrentTimeWS = ClientFactory.getInstance().getService().getG3CurrentTimeWS();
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
		onGetCurrentTimeAsyncTaskHandler(result, g3CurrentTimeWS, errorTitle, errorMsg);
	}

	protected abstract void onGetCurrentTimeAsyncTaskHandler(boolean result, G3CurrentTimeWS g3CurrentTimeWS, String errorTitle, String errorMsg);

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
