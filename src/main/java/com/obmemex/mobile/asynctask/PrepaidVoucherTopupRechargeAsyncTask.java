/*
 * Submits a prepaid voucher top-up recharge in the background and reports success, title and
 * message to the subclass's handler. The constructor reads the debug flag, sets the "P-004" title
 * with a system-failure default message, and registers the task as a Utils observer.
 * doInBackground forwards two string arguments to the prepaid service and maps each exception type
 * to a message. onPostExecute unregisters the task and calls the handler. An update notification
 * unregisters and cancels the task, after which onCancelled dismisses the progress dialog and the
 * handler is not called.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.PrepaidErrorException;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

public abstract class PrepaidVoucherTopupRechargeAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
    private boolean debug = false;
    private Context ctx;

    private String errorTitle;
    private String errorMsg;

    public PrepaidVoucherTopupRechargeAsyncTask(Context ctx){
        this.debug = ctx.getResources().getBoolean(R.bool.DEBUG);
        this.ctx = ctx;
        this.init();
        Utils.addObserver(this);
    }
    private void init() {
        this.errorTitle = "P-004";
        // This default is still in place when the generic Exception branch returns false.
        this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (debug) Log.d("PrepaidVoucherTopupRechargeAsyncTask:doInBackground", "...Start");
        try {
            // Two strings are passed through in order. With fewer, the index error is caught by
            // the final Exception branch, and the task fails with the P-004 system-failure
            // message.
            ClientFactory.getInstance().getPrepaidMobileService().voucherTopupRecharge(params[0], params[1]);
            // This is logged only when the call returned without throwing.
            if (debug) Log.d("PrepaidVoucherTopupRechargeAsyncTask:doInBackground", "...End");
            return true;
        } catch (SocketException se) {
            se.printStackTrace();
            errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
            return false;
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
            return false;
        } catch (ServiceInterruptException e){
            // A service interruption leaves an empty message rather than the system-failure
            // default.
            this.errorMsg = "";
            return false;
        } catch (PrepaidErrorException pee){
            // The exception supplies its own message, resolved with the Context.
            this.errorMsg = pee.getErrorMsg(ctx);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Utils.removeObserver(this);
        onVoucherTopupRechargeAsyncTaskHandler(result, errorTitle, errorMsg);
    }

    @Override
    public void update(Observable observable, Object data) {
        Utils.removeObserver(this);
        // cancel(true) may interrupt the running call, and AsyncTask then runs onCancelled instead
        // of onPostExecute, so the observer is removed here.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        Utils.dismissProgressDialog();
    }
    protected abstract void onVoucherTopupRechargeAsyncTaskHandler(boolean success, String errorTitle, String errorMsg);
}
