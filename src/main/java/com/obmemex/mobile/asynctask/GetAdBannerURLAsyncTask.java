/*
 * Fetches a banner URL for one language on a background thread through ClientFactory's common
 * service. It then gives the URL, a completion flag and error text to the subclass handler on the
 * main thread. The task stays registered with Utils as an Observer from construction until
 * onPostExecute. A notification in between unregisters and cancels it, so onCancelled dismisses
 * the progress dialog and the handler does not run.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the banner URL for execute(lang).
 */
public abstract class GetAdBannerURLAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private String adBannerURL;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetAdBannerURLAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get AdBanner";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// True only means getAdBannerURL returned without throwing; whatever it returns, null
			// included, is passed on to the handler unchanged.
			adBannerURL = ClientFactory.getInstance().getCommonService().getAdBannerURL(params[0]);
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
		onGetAdBannerURLAsyncTaskHandler(result, adBannerURL, errorTitle, errorMsg);
	}

	protected abstract void onGetAdBannerURLAsyncTaskHandler(boolean result, String adBannerURL, String errorTitle, String errorMsg);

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
