package com.selrovan.usersdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image drawn inside a circle (the avatar of the account center).
 */
public class WidgetCircleImageView extends NetworkImageView {
	private final Path clip = new Path();

	public WidgetCircleImageView(Context context) {
		super(context);
	}

	public WidgetCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout's android:src stays on show until an avatar is loaded.
		setDefaultImageResId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// The circle is centred and its diameter is the shorter side: a 100 by 60 view gets radius
		// 30 at (50, 30).
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(clip);
		// The clip is set before super.onDraw, so the image is drawn only inside the circle.
		super.onDraw(canvas);
	}
}
