package com.selrovan.usersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Captcha input: a tap on it, also the one that focuses it, asks the server to send a captcha to the
 * number the callback gives, but not within a minute after one went out; a click on the voice view
 * asks for the same captcha by phone call (channel 2).
 */
public class CaptchaEditText extends EditText {

    private static final int CHANNEL_VOICE = 2;
    private static final long RESEND_MILLIS = 60 * 1000;

    public interface Callback {
        /** The phone number to send the captcha to, or null when there is none. */
        String onGetInputAccountFromCaptcha();
    }

    private Callback callback;
    private int sendChannel = 1;
    private int usage;
    private YYHVoiceCaptchaView voiceCaptchaView;
    /**
     * Starts one full interval in the past so the first tap always sends: now - (-60000) >= 60000
     * holds for any elapsedRealtime of zero or more.
     */
    private long sentAt = -RESEND_MILLIS;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 0 from HttpManager means the server refused the request or could not be
            // reached.
            if (msg.what != 1) {
                GlobalUtils.showToast(getContext(), "网络错误");
                return;
            }
            ApiResponse response = ResponseParser.parse((String) ((HttpManager.QueuedRequest) msg.obj).result);
            if (response == null || response.code != 0) {
                GlobalUtils.showToast(getContext(), response == null ? "验证码发送失败" : response.message);
                return;
            }
            // The resend wait starts only once the server accepted the send. A failed or refused
            // request leaves the field ready to retry at once.
            sentAt = SystemClock.elapsedRealtime();
            GlobalUtils.showToast(getContext(), "验证码已发送");
            if (voiceCaptchaView != null) {
                voiceCaptchaView.setVisibility(View.VISIBLE);
            }
        }
    };

    public CaptchaEditText(Context context) {
        super(context);
    }

    public CaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSendChannel(int channel) {
        this.sendChannel = channel;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public void setVoiceCaptchaView(YYHVoiceCaptchaView view) {
        setVoiceCaptchaView(view, false);
    }

    /**
     * @param showAfterSend true: the voice view stays hidden until a first captcha has been sent
     */
    public void setVoiceCaptchaView(YYHVoiceCaptchaView view, boolean showAfterSend) {
        this.voiceCaptchaView = view;
        if (view == null) {
            return;
        }
        if (showAfterSend) {
            view.setVisibility(View.GONE);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice send skips the one-minute wait, which applies only to taps on the
                // field.
                sendCaptcha(CHANNEL_VOICE);
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        sendOnTap();
        return handled;
    }

    /** The tap that focuses the field makes no click, so it sends here. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focus is read before super handles the event, because super is where a tap focuses the
        // field. Comparing before and after picks out the focusing tap.
        boolean focused = isFocused();
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && !focused && isFocused()) {
            sendOnTap();
        }
        return handled;
    }

    private void sendOnTap() {
        if (SystemClock.elapsedRealtime() - sentAt >= RESEND_MILLIS) {
            sendCaptcha(sendChannel);
        }
    }

    private void sendCaptcha(int channel) {
        String phone = callback == null ? null : callback.onGetInputAccountFromCaptcha();
        // With no number there is no request and no toast.
        if (phone == null) {
            return;
        }
        NotificationRequester.getInstance(getContext()).sendCaptcha(handler, 1, phone, channel, usage);
    }
}
