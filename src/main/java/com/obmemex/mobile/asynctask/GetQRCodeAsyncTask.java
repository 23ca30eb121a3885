/*
 * Downloads a QR image from the URL passed to execute on a background thread through
 * ClientFactory's common service. It gives the Bitmap, a flag and error text to the subclass
 * handler. Unlike the sibling tasks, success depends on the returned value as well as on the call
 * completing. Registering with Utils in the constructor lets a notification unregister and cancel
 * the task, after which onCancelled dismisses the progress dialog and the handler is not invoked.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

/**
 * Downloads the QR image of execute(url). CommonService returns null when the answer is not an
 * image, which is reported as a failure with the default message.
 */
public abstract class GetQRCodeAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
	private Bitmap image;
	private String errorTitle;
	private String errorMsg;
	private Context ctx;

	public GetQRCodeAsyncTask(Context ctx) {
		this.ctx = ctx;
		this.init();
		Utils.addObserver(this);
	}

	private void init() {
		errorTitle = "Get QRCode";
		errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			image = ClientFactory.getInstance().getCommonService().getQRCode(params[0]);
			return image != null;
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
		onGetQRCodeAsyncTaskHandler(image, result, errorTitle, errorMsg);
	}

	/**
	 * Takes the image before the flag, the reverse of most sibling handlers, so argument order
	 * matters when implementing it.
	 */
	protected abstract void onGetQRCodeAsyncTaskHandler(Bitmap image, boolean result, String errorTitle, String errorMsg);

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
