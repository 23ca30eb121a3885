/*
 * Logs on from the widget on a worker thread using an HttpClient supplied by the caller instead of
 * the shared client factory, then reports the outcome to the subclass on the UI thread. Each known
 * exception type selects its own message resource, and success means only that logon returned
 * without throwing. Like the other tasks, it subscribes to Utils in the constructor and
 * unsubscribes on completion or on notification; a notification also cancels it.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.NotSupport1010Exception;
import com.obmemex.mobile.exception.NotSupportO2FException;
import com.obmemex.mobile.exception.PasswordIncorrectExeception;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.impl.SimpleMobileBillService;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.client.HttpClient;

/**
 * Widget logon on the caller's client, so the session cookie stays with the rest of the widget chain:
 * execute(msisdn, password).
 */
public abstract class LogonAsyncTask4Widget extends AsyncTask<String, Void, Boolean> implements Observer {
	private String errorTitle;
	private String errorMsg;
	/**
	 * Kept only to build the service in doInBackground; the caller owns it and the task never
	 * closes it.
	 */
	private HttpClient httpClient;
	private Context ctx;

	public LogonAsyncTask4Widget(Context ctx, HttpClient httpClient) {
		this.httpClient = httpClient;
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Logon";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// A new SimpleMobileBillService wraps the given client for this call only; the third
			// argument is passed as the literal widgetservice.
			new SimpleMobileBillService(httpClient).logon(params[0], params[1], "widgetservice");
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
			// Unlisted exceptions blank the title and use login_failed_general_errmsg; every other
			// failure keeps the Logon title.
			errorTitle = "";
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.login_failed_general_errmsg);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The handler name and signature match LogonAsyncTask, so subclasses of either implement
		// the same callback.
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
