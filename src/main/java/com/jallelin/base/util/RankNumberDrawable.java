/*
 * The outline and the text share one Paint, which draw switches between stroke and fill. Width and
 * height both come from height alone.
 */
package com.jallelin.base.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A square box of the given height with the text (a rank number, or "") in its middle, used in
 * place of a check box's check mark.
 */
public class RankNumberDrawable extends Drawable {

	private final String text;
	private final int height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RankNumberDrawable(String text, int height, int color) {
		this.text = text;
		this.height = height;
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text takes three quarters of the box: a height of 48 gives 36 px text.
		paint.setTextSize(height * 0.75f);
		// The stroke is a twelfth of the height, rounded down, with a minimum of 1: 48 gives 4 and
		// 10 gives 1.
		paint.setStrokeWidth(Math.max(1, height / 12));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Insetting by half the stroke keeps the whole outline inside the bounds.
		float inset = paint.getStrokeWidth() / 2;
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset, paint);
		paint.setStyle(Paint.Style.FILL);
		// Ascent is negative and descent positive, so subtracting their mean centres the glyphs on
		// the box's middle line.
		canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return height;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
