/*
 * Builds and shows a titled alert that cannot be cancelled. Its only button, labelled with the ok
 * string, dismisses the dialog and then calls the subclass's onOKHandler.
 */
package com.obmemex.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a single OK button; subclasses decide what OK does.
 */
public abstract class OKAlertDialog {

	public OKAlertDialog() {
	}

	protected abstract void onOKHandler();

	public void showDialog(Context ctx, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		// With setCanceledOnTouchOutside(false) below, neither back nor a tap outside closes the
		// alert, so the user has to press OK.
		builder.setCancelable(false);
		builder.setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				onOKHandler();
			}
		});
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
}
