/*
 * Sizes the ad banner's height from a scale that the activity supplies. setScale stores the value
 * and requests a layout, and onMeasure then forces an exact height whenever the scale is positive.
 */
package com.obmemex.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView for the ad banner. MyAccountActivity shows a 300x50 banner at an initial scale of
 * screen width / 3 % and calls setScale(screen width / 360), so the banner is
 * BANNER_HEIGHT * scale pixels high. Without a scale (tablets) the layout height applies.
 */
public class BannerWebView extends WebView {

	private static final int BANNER_HEIGHT = 60;

	private double scale = 0;

	public BannerWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScale(double scale) {
		this.scale = scale;
		// Without a new layout pass, the stored scale would not change the height until something
		// else triggered measurement.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scale > 0) {
			// With scale 3.0, for example, the height is Math.round(60 * 3.0) = 180 pixels; the
			// width spec passes through unchanged.
			int height = (int) Math.round(BANNER_HEIGHT * scale);
			super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
