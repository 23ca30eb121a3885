/*
 * Fetches the top-up history for a date range and quota name on a background thread from
 * ClientFactory's shared service. It hands the list, a completion flag and error text to the
 * subclass handler on the main thread. The three execute arguments are forwarded in order without
 * checks. Registering with Utils at construction lets an outside notification cancel the task, in
 * which case onCancelled dismisses the progress dialog and the handler does not run.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.rechargehist.g3RechargeHistDTOList;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the top-ups of execute(begDate, endDate, topupQuotaName), dates as yyyyMMdd.
 */
public abstract class GetRechargeHistoryAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	/**
	 * Null after a failure; set only when getRechargeHistory returns normally.
	 */
	private List<g3RechargeHistDTOList> g3RechargeHistDTO;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetRechargeHistoryAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get RechargeHistory";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Passing fewer than three arguments throws ArrayIndexOutOfBoundsException, which the
			// generic catch below treats as a failure with the system-failure text; the dates are
			// not validated here.
			g3RechargeHistDTO = ClientFactory.getInstance().getService().getRechargeHistory(params[0], params[1], params[2]);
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
		onGetRechargeHistoryAsyncTaskHandler(result, g3RechargeHistDTO, errorTitle, errorMsg);
	}

	protected abstract void onGetRechargeHistoryAsyncTaskHandler(boolean result, List<g3RechargeHistDTOList> g3RechargeHistDTO, String errorTitle, String errorMsg);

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
