/*
 * A title-less dialog with title, time and content views and a close button; callers chain the
 * setters, each returning the dialog, before showing it. Its width is fixed at construction from
 * the screen width and the orientation.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows one notification or private letter: title, text and (for letters) time.
 */
public class NotifyDetailDialog extends Dialog {
    private final TextView titleView;
    private final TextView timeView;
    private final TextView contentView;

    /** code: the callers pass 10200, which the dialog does not use. Orientation 0 = landscape. */
    public NotifyDetailDialog(Activity activity, int code, int orientation) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are looked up only after setContentView, because findViewById searches the content
        // set here.
        setContentView(ResourceHelper.getLayoutId(activity, "yyh_dialog_notify_detail"));
        titleView = (TextView) findViewById(ResourceHelper.getId(activity, "yyh_notify_detail_title"));
        timeView = (TextView) findViewById(ResourceHelper.getId(activity, "yyh_notify_detail_time"));
        contentView = (TextView) findViewById(ResourceHelper.getId(activity, "yyh_notify_detail_content"));
        findViewById(ResourceHelper.getId(activity, "yyh_notify_detail_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Width is 60% of the screen for orientation 0 and 85% otherwise: a 1080 px screen gives
        // 648 or 918. It is not recomputed if the screen rotates later.
        getWindow().setLayout((int) (screenWidth * (orientation == 0 ? 0.6 : 0.85)),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public NotifyDetailDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public NotifyDetailDialog setMessage(String message) {
        // Same as setContent; both names set the body text.
        return setContent(message);
    }

    public NotifyDetailDialog setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public NotifyDetailDialog setTime(String time) {
        timeView.setText(time);
        // The time view is made visible here; without a setTime call it keeps the visibility the
        // layout gives it.
        timeView.setVisibility(View.VISIBLE);
        return this;
    }
}
