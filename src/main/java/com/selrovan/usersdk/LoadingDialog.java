/*
 * A title-less, non-cancelable dialog whose message text can be changed while it shows.
 */
package com.selrovan.usersdk;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The progress dialog shown while a request is out.
 */
class LoadingDialog extends Dialog {
	private final TextView messageView;

	LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayout(context, "yyh_dialog_progress"), null);
		messageView = (TextView) view.findViewById(ResourceHelper.getId(context, "yyh_dialog_msg"));
		setContentView(view);
		// The back key cannot close it, so whoever shows it must dismiss it when the request ends.
		setCancelable(false);
	}

	void setMessage(String message) {
		messageView.setText(message);
	}
}
