/*
 * Loads the details of one bill, keyed by the date string given to execute, through
 * ClientFactory's shared service on a background thread and delivers them to the subclass handler
 * on the main thread. errorTitle and errorMsg are prepared in the constructor, so every failure
 * path already has a title and a default message. A Utils notification cancels the task;
 * cancellation replaces onPostExecute with onCancelled, which only dismisses the progress dialog.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.billdetail.G3ViewBillDetailsDTO;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the bill of execute(billDate). The handler name is the one SummaryActivity overrides.
 */
public abstract class GetBillDetailAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	/**
	 * Written on the worker thread and read in onPostExecute; null whenever result is false.
	 */
	private G3ViewBillDetailsDTO g3ViewBillDetailsDTO;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetBillDetailAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get BillDetail";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			g3ViewBillDetailsDTO = ClientFactory.getInstance().getService().getBillDetails(params[0]);
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (ServiceInterruptException e) {
			// Blanks the message rather than leaving the default, so an interruption reaches the
			// handler with false and empty text.
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onGetBillDetailAsyncTaskHandler(result, g3ViewBillDetailsDTO, errorTitle, errorMsg);
	}

	protected abstract void onGetBillDetailAsyncTaskHandler(boolean result, G3ViewBillDetailsDTO g3ViewBillDetailsDTO, String errorTitle, String errorMsg);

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
