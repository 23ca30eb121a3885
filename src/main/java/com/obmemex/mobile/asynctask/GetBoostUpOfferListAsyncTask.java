/*
 * Fetches the boost-up offers for a quota name and validity period on a background thread through
 * ClientFactory's shared service. It then passes the list, a completion flag and error text to the
 * subclass handler. Instances register with Utils as Observers at construction. onPostExecute
 * removes the registration before calling the handler, and a notification removes it and cancels
 * the task, leaving onCancelled to dismiss the progress dialog.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.boostup.g3BoostUpOfferDTOList;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the boost-up offers of execute(topupQuotaName, quotaValidityPeriod).
 */
public abstract class GetBoostUpOfferListAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetBoostUpOfferListAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get BoostUpOffer";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Both execute arguments are required in this order; with only one, the array access
			// fails and the generic catch returns false with the system-failure text.
			g3BoostUpOfferDTO = ClientFactory.getInstance().getService().getBoostUpOfferList(params[0], params[1]);
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (ServiceInterruptException e) {
			// An interruption clears the message instead of keeping the default.
			errorMsg = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Utils.removeObserver(this);
		onGetBoostUpOfferListAsyncTaskHandler(result, g3BoostUpOfferDTO, errorTitle, errorMsg);
	}

	protected abstract void onGetBoostUpOfferListAsyncTaskHandler(boolean result, List<g3BoostUpOfferDTOList> g3BoostUpOfferDTO, String errorTitle, String errorMsg);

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
