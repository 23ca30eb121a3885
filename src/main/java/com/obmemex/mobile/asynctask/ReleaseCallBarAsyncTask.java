/*
 * Releases a call bar in the background for one string argument and delivers the returned DTO,
 * with a title and message, to the subclass's handler. Every exception is handled the same way,
 * and nothing changes the title or message after init. The handler therefore always receives the
 * login-failed title and system-failure message, and only the success flag tells the outcomes
 * apart. The task registers as a Utils observer when constructed and unregisters on completion or
 * when update cancels it.
 */
package com.obmemex.mobile.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.obmemex.mobile.R;
import com.obmemex.mobile.data.billdetail.G3ValidateAndReleaseCallBarDTO;
import com.obmemex.mobile.service.ClientFactory;
import com.obmemex.mobile.util.Utils;

import java.util.Observable;
import java.util.Observer;

public abstract class ReleaseCallBarAsyncTask extends AsyncTask<String, Void, Boolean> implements Observer{
    /**
     * This stays null unless releaseCallBar returns, and it is passed to the handler even when
     * success is false.
     */
    private G3ValidateAndReleaseCallBarDTO releaseCallBarDTO;
    private Context ctx;
    private String errorTitle = null;
    private String errorMsg = null;


    public ReleaseCallBarAsyncTask(Context ctx) {
        this.ctx = ctx;
        this.init();
        Utils.addObserver(this);
    }

    private void init() {
        this.errorTitle = ctx.getApplicationContext().getResources().getString(R.string.login_failed);
        this.errorMsg = ctx.getApplicationContext().getResources().getString(R.string.system_failure);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Only params[0] is read. An empty array raises an index error, which the catch turns
            // into false.
            releaseCallBarDTO = ClientFactory.getInstance().getService().releaseCallBar(params[0]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Utils.removeObserver(this);
        // Once the task is cancelled, AsyncTask skips onPostExecute, so the observer is removed
        // here instead.
        cancel(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Utils.removeObserver(this);
        onReleaseCallBarAsyncTaskHandler(result, releaseCallBarDTO, errorTitle, errorMsg);
    }

    protected abstract void onReleaseCallBarAsyncTaskHandler(boolean success, G3ValidateAndReleaseCallBarDTO releaseCallBar, String errorTitle, String errorMsg);
}
