/*
 * Requests a recharge quota from the main service in the background and passes the returned
 * object, together with a title and message, to the subclass's handler. Six string arguments are
 * forwarded in order to rechargeQuota, and the result is stored in a field that onPostExecute
 * reads on the UI thread. Network failures and the default both use the top-up network-failure
 * text, while a service interruption empties the message. The task registers as a Utils observer
 * in its constructor and unregisters on completion or when update cancels it.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.boostup.G3RechargeQuotaWS;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

public abstract class RechargeQuotaAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
    private Context ctx;

    private String errorTitle;
    private String errorMsg;

    /**
     * This field holds the service result. It stays null when the call throws, and it is passed to
     * the handler in both cases.
     */
    private G3RechargeQuotaWS g3RechargeQuotaWS;

    public RechargeQuotaAsyncTask(Context ctx) {
        this.ctx = ctx;
        this.init();
        Utils.addObserver(this);
    }

    private void init() {
        this.errorTitle = "Get RechargeQuota";
        // The top-up network-failure text is also the default, so the generic Exception branch
        // reports the same message as a socket or host failure.
        this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure_topup);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Exactly six strings are read, in the order rechargeQuota takes them. A shorter array
            // fails at the index and is handled by the generic catch.
            this.g3RechargeQuotaWS = ClientFactory.getInstance().getService().rechargeQuota(params[0], params[1], params[2], params[3], params[4], params[5]);
            return true;
        } catch (SocketException se) {
            se.printStackTrace();
            this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure_topup);
            return false;
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure_topup);
            return false;
        } catch (ServiceInterruptException e){
            // A service interruption clears the message to an empty string.
            this.errorMsg = "";
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Utils.removeObserver(this);
        onGetRechargeQuotaAsyncTaskHandler(result, this.g3RechargeQuotaWS, errorTitle, errorMsg);
    }

    @Override
    public void update(Observable observable, Object data) {
        Utils.removeObserver(this);
        // Because cancellation replaces onPostExecute with onCancelled, the observer is removed
        // here, and the dialog is dismissed in onCancelled.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        Utils.dismissProgressDialog();
    }

    protected abstract void onGetRechargeQuotaAsyncTaskHandler(boolean success, G3RechargeQuotaWS rechargeQuota, String errorTitle, String errorMsg);
}
