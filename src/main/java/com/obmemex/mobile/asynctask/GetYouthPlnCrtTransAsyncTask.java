/*
 * Creates a student-plan transaction on a worker thread and reports the reply to the subclass on
 * the UI thread. The constructor registers with Utils and prepares a default title and
 * system_failure text. doInBackground may replace the text by failure type, and onPostExecute
 * unregisters before calling the handler. A Utils notification unregisters and cancels the task,
 * so only onCancelled runs and dismisses the progress dialog.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.usage.StudentPlanWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Creates a student-plan transaction: execute(accessToken, bid, quotaName, type, lang).
 */
public abstract class GetYouthPlnCrtTransAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private StudentPlanWS studentPlanWS;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetYouthPlnCrtTransAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get StudentPlan";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Reads params 0 to 4 in order, so execute needs at least five strings; fewer raise
			// ArrayIndexOutOfBoundsException, which the final catch turns into a false result with
			// the system_failure text.
			studentPlanWS = ClientFactory.getInstance().getService().getYouthPlnCrtTrans(params[0], params[1], params[2], params[3], params[4]);
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (ServiceInterruptException e) {
			// An interruption sets an empty message and prints no trace.
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onGetYouthPlnCrtTransAsyncTaskHandler(result, studentPlanWS, errorTitle, errorMsg);
	}

	protected abstract void onGetYouthPlnCrtTransAsyncTaskHandler(boolean result, StudentPlanWS studentPlanWS, String errorTitle, String errorMsg);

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
