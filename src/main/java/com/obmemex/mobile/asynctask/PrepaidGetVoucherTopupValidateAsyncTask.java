/*
 * Runs the prepaid voucher top-up validation call off the UI thread and reports the outcome to a
 * subclass callback. The constructor registers the task with Utils as an observer. doInBackground
 * calls the prepaid service, and on failure it replaces errorMsg according to the exception type,
 * while errorTitle stays "P-002". onPostExecute unregisters the task and hands success, title and
 * message to the abstract handler. A notification through update unregisters and cancels the task
 * instead, and AsyncTask then runs onCancelled, which dismisses the progress dialog, in place of
 * the handler.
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

public abstract class PrepaidGetVoucherTopupValidateAsyncTask extends AsyncTask<Void, Void, Boolean> implements Observer {
    private boolean debug = false;

    private Context ctx;
    private String errorTitle;
    private String errorMsg;

    public PrepaidGetVoucherTopupValidateAsyncTask(Context ctx) {
        // Debug logging is switched by a boolean resource, so the Context must be non-null at
        // construction.
        this.debug = ctx.getResources().getBoolean(R.bool.DEBUG);
        this.ctx = ctx;
        this.init();
        Utils.addObserver(this);
    }

    private void init() {
        this.errorTitle = "P-002";
        // The system-failure text is the default message, which is still in place when the generic
        // Exception branch returns false.
        this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (debug) Log.d("PrepaidGetVoucherTopupValidateAsyncTask:doInBackground", "...Start");
        try {
            // The call's return value is not kept; success means only that the call returned
            // without throwing.
            ClientFactory.getInstance().getPrepaidMobileService().getVoucherTopupValidate();
            if (debug) Log.d("PrepaidGetVoucherTopupValidateAsyncTask:doInBackground...", "End");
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
            // A service interruption clears the message to an empty string instead of keeping the
            // default.
            this.errorMsg = "";
            return false;
        } catch (PrepaidErrorException pee){
            // The message is taken from the exception itself and resolved against the Context.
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
        onGetVoucherTopupValidateAsyncTaskHandler(result, errorTitle, errorMsg);
    }

    @Override
    public void update(Observable observable, Object data) {
        Utils.removeObserver(this);
        // With cancel(true), AsyncTask may interrupt the background thread and calls onCancelled
        // rather than onPostExecute, so the observer is removed here because onPostExecute will
        // not run.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        Utils.dismissProgressDialog();
    }

    protected abstract void onGetVoucherTopupValidateAsyncTaskHandler(boolean success, String errorTitle, String errorMsg);
}
