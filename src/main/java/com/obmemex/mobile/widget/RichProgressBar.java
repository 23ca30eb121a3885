/*
 * Draws two text labels over the ends of a horizontal ProgressBar. The constructor sizes both
 * paints in sp and the margin in dp, the setters change the texts or the left colour and redraw,
 * and onDraw paints the labels after the bar.
 */
package com.obmemex.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal usage bar with "E" (empty) and "F" (full) labels drawn over its two ends.
 */
public class RichProgressBar extends ProgressBar {

	private static final float LABEL_TEXT_SP = 12f;
	private static final float LABEL_MARGIN_DP = 4f;

	private String e = "E";
	private String f = "F";
	private final Paint ePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float margin;

	public RichProgressBar(Context context) {
		this(context, null);
	}

	public RichProgressBar(Context context, AttributeSet attrs) {
		// Defaults to the platform's horizontal progress bar style, so the bar is horizontal even
		// when the layout gives no style.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public RichProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SP,
				context.getResources().getDisplayMetrics());
		margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_MARGIN_DP,
				context.getResources().getDisplayMetrics());
		ePaint.setTextSize(textSize);
		ePaint.setColor(Color.BLACK);
		ePaint.setTextAlign(Paint.Align.LEFT);
		fPaint.setTextSize(textSize);
		fPaint.setColor(Color.BLACK);
		fPaint.setTextAlign(Paint.Align.RIGHT);
	}

	public void setE(String e) {
		// A null becomes an empty string, which onDraw skips, so passing null hides the label.
		this.e = e == null ? "" : e;
		invalidate();
	}

	public void setF(String f) {
		this.f = f == null ? "" : f;
		invalidate();
	}

	/**
	 * Only the left label's colour can change; the right label stays black.
	 */
	public void seteColor(int color) {
		ePaint.setColor(color);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The bar is drawn first, so the labels land on top of it.
		super.onDraw(canvas);
		// Centres the text vertically. Because ascent is negative, subtracting half of descent
		// plus ascent moves the baseline down: on a 40-pixel bar with ascent -11 and descent 3,
		// the baseline is 20 - (-4) = 24.
		float y = getHeight() / 2f - (ePaint.descent() + ePaint.ascent()) / 2f;
		if (e.length() > 0) {
			canvas.drawText(e, getPaddingLeft() + margin, y, ePaint);
		}
		if (f.length() > 0) {
			// fPaint aligns right, so this x is where the label ends, which keeps it inside the
			// right padding and margin.
			canvas.drawText(f, getWidth() - getPaddingRight() - margin, y, fPaint);
		}
	}
}
