/*
 * Fetches version-control data for this build off the main thread through the shared common
 * service from ClientFactory, then passes it to the subclass handler on the main thread. The two
 * execute arguments are forwarded after the build's platform and version constants. The task
 * registers itself with Utils as an Observer on construction. A notification removes it and
 * cancels the task, after which AsyncTask calls onCancelled instead of onPostExecute, so the
 * handler is skipped and the progress dialog is dismissed.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.G3VersionControlDTO;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.global.AppConstant;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Version check: execute(lastRecommendedVersion, lastUpdatePromptDateTime); this build is
 * AppConstant.VERSION on AppConstant.PLATFORM.
 */
public abstract class CheckVersionAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private G3VersionControlDTO g3VersionControlDTO;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public CheckVersionAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	/**
	 * Must run after ctx is assigned, since it reads a string resource; errorMsg starts as the
	 * system-failure text and only the specific catches below replace it.
	 */
	private void init() {
		errorTitle = "Check Version";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Fewer than two execute arguments throw ArrayIndexOutOfBoundsException, which the
			// final clause catches, giving false with the default message.
			g3VersionControlDTO = ClientFactory.getInstance().getCommonService().versionControl(AppConstant.PLATFORM, AppConstant.VERSION, params[0], params[1]);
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
		onCheckVersionAsyncTaskHandler(g3VersionControlDTO, result, errorTitle, errorMsg);
	}

	protected abstract void onCheckVersionAsyncTaskHandler(G3VersionControlDTO g3VersionControlDTO, boolean result, String errorTitle, String errorMsg);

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
