/*
 * Adds a prepaid account through the prepaid service on a worker thread and hands success or a
 * message to the subclass on the UI thread. The constructor registers with Utils and sets
 * defaults, and doInBackground keeps system_failure only for unlisted exceptions. onPostExecute
 * unregisters first, so Utils no longer notifies a finished task. A notification before completion
 * cancels the task, which skips the handler and dismisses the progress dialog.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.PasswordIncorrectExeception;
import com.obmemex.mobile.exception.PrepaidErrorException;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Adds a prepaid account: execute(msisdn, password). Server return codes become their texts.
 */
public abstract class PrepaidAddAccountAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public PrepaidAddAccountAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Add Account";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Uses the prepaid service, not the postpaid one; params[0] and params[1] are passed
			// unchanged, so execute needs two strings.
			ClientFactory.getInstance().getPrepaidMobileService().addAccount(params[0], params[1]);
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
		} catch (PrepaidErrorException pee) {
			pee.printStackTrace();
			// The message text comes from the exception itself, which is given ctx.
			errorMsg = pee.getErrorMsg(ctx);
		} catch (ServiceInterruptException e) {
			// An interruption leaves an empty message without a trace.
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onPrepaidAddAccountAsyncTaskHandler(result, errorTitle, errorMsg);
	}

	protected abstract void onPrepaidAddAccountAsyncTaskHandler(boolean result, String errorTitle, String errorMsg);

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
