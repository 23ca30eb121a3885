/*
 * Registers with Utils as an observer while it runs, so a notification from Utils cancels the
 * task. Otherwise onPostExecute unregisters and passes the outcome to the subclass handler.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.util.Observable;
import java.util.Observer;

/**
 * Checks that the banner URL of execute(url) answers HTTP 200. CommonService.checkURLValid
 * reports any failure as invalid rather than throwing.
 */
public abstract class CheckAdURLValidAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	/**
	 * Stays false when the call throws.
	 */
	private boolean valid;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public CheckAdURLValidAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		// These error texts go to the handler whatever the outcome; the title is a fixed literal
		// and only the message comes from resources.
		errorTitle = "Check AdURL";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			valid = ClientFactory.getInstance().getCommonService().checkURLValid(params[0]);
			// true means the call returned, not that the URL is valid; valid carries that answer.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onCheckAdURLValidAsyncTaskHandler(result, valid, errorTitle, errorMsg);
	}

	protected abstract void onCheckAdURLValidAsyncTaskHandler(boolean result, boolean valid, String errorTitle, String errorMsg);

	@Override
	public void update(Observable observable, Object data) {
		// A cancelled AsyncTask skips onPostExecute, so the handler is not called; onCancelled
		// only dismisses the progress dialog.
		Utils.removeObserver(this);
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		Utils.dismissProgressDialog();
	}
}
