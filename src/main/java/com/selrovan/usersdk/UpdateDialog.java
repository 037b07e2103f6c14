/*
 * Builds an untitled dialog in code, a message line above one button, sized to a share of the
 * screen width set by orientation. The button opens the store URI for AppStoreClient.PACKAGE_NAME
 * with ACTION_VIEW, shows a toast if no app can handle it, and dismisses the dialog either way.
 * The message and button text can be set after construction through setMessage and setButtonText.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to update the app-store client: the button opens the client's store page and
 * closes the dialog.
 */
public class UpdateDialog extends Dialog {

    static final String STORE_PAGE = "market://details?id=" + AppStoreClient.PACKAGE_NAME;

    private final TextView messageText;
    private final Button button;

    public UpdateDialog(final Activity activity, int orientation) {
        super(activity);
        // requestWindowFeature has to come before setContentView, or the window throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding on each side, converted to pixels for this screen's density.
        int padding = GlobalUtils.dpToPx(activity, 16);
        root.setPadding(padding, padding, padding, padding);
        messageText = new TextView(activity);
        button = new Button(activity);
        button.setText("更新");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)));
                } catch (ActivityNotFoundException e) {
                    GlobalUtils.showToast(activity, "无法打开应用商店");
                }
                // Runs after both outcomes, so a failed store launch still closes the dialog.
                dismiss();
            }
        });
        root.addView(messageText);
        root.addView(button);
        // Landscape (0) takes 60% of the screen width, portrait 88%, as the SDK's other dialogs.
        float share = orientation == 0 ? 0.6f : 0.88f;
        // For example, on a screen 1080 pixels wide, portrait gives 950 pixels (1080 × 0.88 =
        // 950.4, truncated) and landscape gives 648.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * share);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }
}
