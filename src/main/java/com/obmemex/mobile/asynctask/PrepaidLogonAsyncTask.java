/*
 * Performs a prepaid logon in the background with two string arguments and passes the outcome to
 * the subclass's handler. params[0] and params[1] are forwarded in that order to logon. Each
 * failure chooses a message by exception type under the title "A-002", except the generic branch,
 * which also blanks the title. The task registers as a Utils observer in its constructor. It
 * unregisters either in onPostExecute or when update cancels it, and a cancelled task reaches
 * onCancelled instead of the handler.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.PasswordIncorrectExeception;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

public abstract class PrepaidLogonAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer {
    private boolean debug = false;
    private Context ctx;

    private String errorTitle = null;
    private String errorMsg = null;

    public PrepaidLogonAsyncTask(Context ctx) {
        // The debug flag comes from a boolean resource read through the supplied Context.
        this.debug = ctx.getResources().getBoolean(R.bool.DEBUG);
        this.ctx = ctx;
        this.init();
        Utils.addObserver(this);
    }

    private void init() {
        this.errorTitle = "A-002";
        // These defaults reach the handler unchanged only on success, because every catch branch
        // below overwrites errorMsg.
        this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (debug) Log.d("PrepaidLogonAsyncTask", " *** onPreExecute ***");
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Fewer than two params throws ArrayIndexOutOfBoundsException, which the final catch
            // turns into the general login-failure message with an empty title.
            ClientFactory.getInstance().getPrepaidMobileService().logon(params[0], params[1]);
            return true;
        } catch (SocketException se) {
            se.printStackTrace();
            errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
            return false;
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
            return false;
        } catch (PasswordIncorrectExeception pie){
            pie.printStackTrace();
            // An incorrect password keeps the A-002 title and reports the incorrect-password text.
            errorMsg = ctx.getApplicationContext().getResources().getString(R.string.account_incorrect_pwd);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, index errors included, sets the title to an empty string and
            // replaces the system-failure default with the general login message.
            errorTitle = "";
            errorMsg = ctx.getApplicationContext().getResources().getString(R.string.login_failed_general_errmsg);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Utils.removeObserver(this);
        onPrepaidLogonAsyncTaskHandler(result, errorTitle, errorMsg);
    }

    @Override
    public void update(Observable observable, Object data) {
        Utils.removeObserver(this);
        // Cancelling makes AsyncTask skip onPostExecute, so the observer has to be removed here.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        Utils.dismissProgressDialog();
    }

    protected abstract void onPrepaidLogonAsyncTaskHandler(boolean success, String errorTitle, String errorMsg);
}
