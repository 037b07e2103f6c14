package com.selrovan.usersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "voice captcha" link beside a CaptchaEditText; the captcha input makes its click ask for a
 * captcha by phone call.
 */
public class YYHVoiceCaptchaView extends TextView {

    public YYHVoiceCaptchaView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor, so it must stay.
     */
    public YYHVoiceCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
