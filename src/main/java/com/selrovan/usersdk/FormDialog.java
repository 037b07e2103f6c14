package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A dialog holding a WidgetYYHFormView of one use type (bind phone, change password, ...) and a
 * submit button. The listener hears of a submit only when the form's input is complete.
 */
class FormDialog extends Dialog {
	private final WidgetYYHFormView form;
	private FormSubmitListener submitListener;

	interface FormSubmitListener {
		void onSubmit(View view, WidgetYYHFormView form);
	}

	FormDialog(Activity activity, int type, int orientation) {
		super(activity);
		// This must come before setContentView, or the feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "yyh_dialog_form"), null);
		form = (WidgetYYHFormView) root.findViewById(ResourceHelper.getId(activity, "yyh_form_view"));
		form.setUseType(type);
		root.findViewById(ResourceHelper.getId(activity, "yyh_form_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An incomplete form never reaches the listener. The dialog stays open either way.
				if (submitListener != null && form.checkInputContents()) {
					submitListener.onSubmit(v, form);
				}
			}
		});
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setContentView(root, GlobalUtils.getLandscapeDialogParams(activity));
		} else {
			setContentView(root, GlobalUtils.getPortraitDialogParams(activity));
		}
	}

	FormDialog setSubmitListener(FormSubmitListener listener) {
		submitListener = listener;
		// Returns this so that creating the dialog and setting the listener can be chained.
		return this;
	}
}
