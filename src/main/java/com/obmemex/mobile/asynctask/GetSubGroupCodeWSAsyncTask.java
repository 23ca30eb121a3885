/*
 * Loads the sub-group codes of the account through the shared client on a worker thread. The
 * constructor fills in the title and a system_failure message and subscribes to Utils. Each catch
 * in doInBackground may overwrite that message, and onPostExecute unsubscribes before handing
 * result, reply, title and message to the subclass. An update from Utils cancels the task, so the
 * subclass hears nothing and onCancelled only closes the progress dialog.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.usage.G3GetSubGroupCodeWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the sub-group codes of the logged-on account.
 */
public abstract class GetSubGroupCodeWSAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	private G3GetSubGroupCodeWS g3GetSubGroupCodeWS;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetSubGroupCodeWSAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get SubGroupCode";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			g3GetSubGroupCodeWS = ClientFactory.getInstance().getService().getG3SubGroupCodeWS();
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
		// Result is true only when the service call returned without throwing.
		Utils.removeObserver(this);
		onGetG3GetSubGroupCodeWSAsyncTaskHandler(result, g3GetSubGroupCodeWS, errorTitle, errorMsg);
	}

	protected abstract void onGetG3GetSubGroupCodeWSAsyncTaskHandler(boolean result, G3GetSubGroupCodeWS g3GetSubGroupCodeWS, String errorTitle, String errorMsg);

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
