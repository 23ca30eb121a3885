/*
 * Loads the unbilled daily roaming Wi-Fi result on a worker thread and delivers it to the subclass
 * on the UI thread with a fixed title and message. The task subscribes to Utils when built and
 * unsubscribes either on completion or when notified. A notification also cancels it, which skips
 * onPostExecute and so the handler.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.usage.G3GetUnbilledDailyRoamWifiResultDTO;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the unbilled daily roaming Wi-Fi passes. No screen runs it yet.
 */
public abstract class GetUnbilledDailyRoamWifiAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	/**
	 * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground; null if the call threw.
	 */
	private G3GetUnbilledDailyRoamWifiResultDTO g3GetUnbilledDailyRoamWifiResultDTO;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetUnbilledDailyRoamWifiAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get DailyRoamWifi";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			g3GetUnbilledDailyRoamWifiResultDTO = ClientFactory.getInstance().getService().getG3GetUnbilledDailyRoamWifiResultDTO();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onGetUnbilledDailyRoamWifiAsyncTaskHandler(result, g3GetUnbilledDailyRoamWifiResultDTO, errorTitle, errorMsg);
	}

	protected abstract void onGetUnbilledDailyRoamWifiAsyncTaskHandler(boolean result, G3GetUnbilledDailyRoamWifiResultDTO g3GetUnbilledDailyRoamWifiResultDTO, String errorTitle, String errorMsg);

	@Override
	public void update(Observable observable, Object data) {
		Utils.removeObserver(this);
		cancel(true);
	}
}
