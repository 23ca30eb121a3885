/*
 * Sends a notification setting to the notification service in the background and returns the
 * service's basic DTO, with a title and message, to the subclass's handler. Only the first
 * NotificationSettingDTO passed to execute is sent, and the response is kept in a field for
 * onPostExecute. Socket and host errors switch the message to the network-failure text, and a
 * service interruption empties it. Any other exception keeps the "Send Data" title and the
 * system-failure default. The task is a Utils observer from construction until completion or
 * cancellation through update.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obmemex.mobile.R;
import com.obmemex.mobile.exception.ServiceInterruptException;
import com.obmemex.mobile.notification.data.G3NotificationBasicDTO;
import com.obmemex.mobile.notification.data.NotificationSettingDTO;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Observable;
import java.util.Observer;

public abstract class SetNotificationSettingAsyncTask extends AsyncTask<NotificationSettingDTO, Void, Boolean> implements Observer {
    private boolean debug = false;
    private Context ctx;

    private String errorTitle;
    private String errorMsg;

    private G3NotificationBasicDTO notificationBasicDTO;

    public SetNotificationSettingAsyncTask(Context ctx) {
        // The debug flag is read from a boolean resource, so a null Context fails here.
        this.debug = ctx.getResources().getBoolean(R.bool.DEBUG);

        this.ctx = ctx;
        this.init();
        Utils.addObserver(this);
    }

    private void init() {
        this.errorTitle = "Send Data";
        // This default message survives only in the generic Exception branch or on success.
        this.errorMsg = ctx.getApplicationContext().getString(R.string.system_failure);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(NotificationSettingDTO... params) {
        if (debug) Log.d("SetNotificationSettingAsyncTask", "doInBackground");

        try {
            // Only params[0] is sent. An empty array throws an index error, which the generic
            // catch turns into false, leaving notificationBasicDTO null.
            this.notificationBasicDTO = ClientFactory.getInstance().getNotificationService().updateAlertPreference(params[0]);
            return true;
        } catch (SocketException se) {
            se.printStackTrace();
            this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
            return false;
        } catch (UnknownHostException uhe) {
            uhe.printStackTrace();
            this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.network_failure);
            return false;
        } catch (ServiceInterruptException e){
            // An interruption passes an empty message to the handler.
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
        // notificationBasicDTO is null whenever updateAlertPreference did not return.
        onSetNotificationSettingAsyncTaskHandler(result, this.notificationBasicDTO, errorTitle, errorMsg);
    }

    @Override
    public void update(Observable observable, Object data) {
        Utils.removeObserver(this);
        // cancel(true) makes AsyncTask call onCancelled rather than onPostExecute, so this is
        // where the observer is removed on that path.
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        Utils.dismissProgressDialog();
    }

    protected abstract void onSetNotificationSettingAsyncTaskHandler(boolean success, G3NotificationBasicDTO notificationBasicDTO, String errorTitle, String errorMsg);
}
