/*
 * Retrieves the list of bills for the current account on a background thread from ClientFactory's
 * shared service, taking no execute arguments, and returns it to the subclass handler on the main
 * thread. Network and interruption failures get their usual messages, and a LargeAccountException
 * is mapped to a message of its own. Registering with Utils ties the task to an outside cancel
 * signal. update unregisters it and cancels it, so onCancelled dismisses the progress dialog and
 * the handler is not called.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.billlist.G3ViewBillDTOList;
import com.obmemex.mobile.exception.LargeAccountException;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Fetches the bill dates of the logged-on account.
 */
public abstract class GetBillListAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
	/**
	 * Null after any failure, including the large-account case, so the handler must branch on
	 * result first.
	 */
	private List<G3ViewBillDTOList> g3ViewBillDTOList;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetBillListAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get BillList";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Success is any normal return from getViewBillDTOList; an empty list still yields
			// true.
			g3ViewBillDTOList = ClientFactory.getInstance().getService().getViewBillDTOList();
			return true;
		} catch (SocketException se) {
			se.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
		} catch (LargeAccountException lae) {
			// A large account has no bill list online; it gets the contact-us text of the bill screens.
			errorMsg = ctx.getApplicationContext().getResources().getString(R.string.contact_us_message);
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
		onGetBillListAsyncTaskHandler(result, g3ViewBillDTOList, errorTitle, errorMsg);
	}

	protected abstract void onGetBillListAsyncTaskHandler(boolean result, List<G3ViewBillDTOList> g3ViewBillDTOList, String errorTitle, String errorMsg);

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
