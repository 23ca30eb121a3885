/*
 * Requests a payment access token on a background thread through ClientFactory's shared service,
 * passing the two execute arguments in order. It returns the token, a status flag and error text
 * to the subclass handler. Failures are sorted into network, wrong-password, service-interruption
 * and catch-all cases, each leaving a different errorMsg. The task joins the Utils observers when
 * built and leaves them either in onPostExecute or when a notification cancels it.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.usage.AccessTokenWS;
import com.obmemex.mobile.exception.PasswordIncorrectExeception;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Gets a payment access token for execute(msisdn, password).
 */
public abstract class GetAccessTokenAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private AccessTokenWS accessTokenWS;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetAccessTokenAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get AccessToken";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			accessTokenWS = ClientFactory.getInstance().getService().getAccessTokenWS(params[0], params[1]);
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
		onGetAccessTokenAsyncTaskHandler(result, accessTokenWS, errorTitle, errorMsg);
	}

	protected abstract void onGetAccessTokenAsyncTaskHandler(boolean result, AccessTokenWS accessTokenWS, String errorTitle, String errorMsg);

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
