/*
 * Loads prepaid card information on a worker thread through the prepaid service and hands the
 * result object, a fixed title and a message to the subclass on the UI thread. doInBackground
 * overwrites the default system_failure text according to the failure type, and onPostExecute
 * unregisters from Utils before calling the handler. If Utils notifies the task first, it
 * unregisters and cancels, and Android calls onCancelled instead of onPostExecute.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.PrepaidErrorException;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.prepaid.data.cardinfo.CardInfoWSDTO;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the prepaid card information. Server return codes become their texts (code 98 gives
 * invalid_session_failure, which PrepaidMOBSummaryActivity compares).
 */
public abstract class PrepaidGetCardInfoAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	/**
	 * Null whenever result is false, since it is assigned only when getCardInfo returns.
	 */
	private CardInfoWSDTO cardInfoWSDTO;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public PrepaidGetCardInfoAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get CardInfo";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			cardInfoWSDTO = ClientFactory.getInstance().getPrepaidMobileService().getCardInfo();
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (PrepaidErrorException pee) {
			pee.printStackTrace();
			// Every code-specific text, including invalid_session_failure, arrives here while the
			// title stays Get CardInfo, so the handler must compare errorMsg to tell these cases
			// apart.
			errorMsg = pee.getErrorMsg(ctx);
		} catch (ServiceInterruptException e) {
			// Interruption gives an empty message and prints no trace.
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onGetCardInfoAsyncTaskHandler(result, cardInfoWSDTO, errorTitle, errorMsg);
	}

	protected abstract void onGetCardInfoAsyncTaskHandler(boolean result, CardInfoWSDTO cardInfoWSDTO, String errorTitle, String errorMsg);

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
