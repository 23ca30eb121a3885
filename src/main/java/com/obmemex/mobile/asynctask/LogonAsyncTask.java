/*
 * Logs a postpaid account on through the shared service client on a worker thread and reports
 * success or a user-facing message to the subclass on the UI thread. Success means only that logon
 * returned without throwing; each known exception type picks its own string resource. The task
 * registers with Utils when built and unregisters on completion or when Utils notifies it. A
 * notification also cancels the task, so only onCancelled runs.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.NotSupport1010Exception;
import com.obmemex.mobile.exception.NotSupportO2FException;
import com.obmemex.mobile.exception.PasswordIncorrectExeception;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Postpaid logon: execute(mobileNum, password). MyAccountActivity compares errorMsg with the
 * MYACCT_MSG_NOT_SUPPORT_1010/_O2F texts to offer the redirect dialog, so those two are kept exact.
 */
public abstract class LogonAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public LogonAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		// Fixed title used for every failure except the generic one below.
		errorTitle = "A-001";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// The logon return value is not used; reaching the next line is the only sign of
			// success.
			ClientFactory.getInstance().getService().logon(params[0], params[1]);
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (PasswordIncorrectExeception pie) {
			pie.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.account_incorrect_pwd);
		} catch (NotSupport1010Exception nse) {
			nse.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.MYACCT_MSG_NOT_SUPPORT_1010);
		} catch (NotSupportO2FException noe) {
			noe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.MYACCT_MSG_NOT_SUPPORT_O2F);
		} catch (ServiceInterruptException e) {
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
			// Only unlisted exceptions clear the title and use login_failed_general_errmsg. Every
			// catch replaces errorMsg, so the system_failure text from init reaches the handler
			// only when result is true.
			errorTitle = "";
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.login_failed_general_errmsg);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onLogonAsyncTaskHandler(result, errorTitle, errorMsg);
	}

	protected abstract void onLogonAsyncTaskHandler(boolean result, String errorTitle, String errorMsg);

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
