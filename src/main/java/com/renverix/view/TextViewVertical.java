/*
 * Draws the text as vertical columns from the right edge leftward. The same columns are laid out
 * twice: first without a canvas, shrinking the size until the last column starts inside the left
 * padding, then for real.
 */
package com.renverix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 竖排文字：从上到下排列，写满一列后从右向左换列；放不下时缩小字号，整段文字都在视图内
 */
public class TextViewVertical extends TextView {
	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = getTextSize();
		// Each round cuts the size by 5%, e.g. 40 to 38 to 36.1, stopping once the text fits or
		// the size reaches 1.
		while (size > 1 && drawColumns(null, size) < getPaddingLeft())
			size *= 0.95f;
		drawColumns(canvas, size);
	}

	/** Draws the columns at the given size, or only lays them out when canvas is null; returns the last column's left edge. */
	private float drawColumns(Canvas canvas, float size) {
		TextPaint paint = new TextPaint(getPaint());
		paint.setColor(getCurrentTextColor());
		paint.setTextSize(size);
		float x = getWidth() - getPaddingRight() - size;
		float y = getPaddingTop();
		CharSequence text = getText();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n' || y + size > getHeight() - getPaddingBottom()) {
				x -= size * 1.5f;
				y = getPaddingTop();
				if (c == '\n')
					continue;
			}
			if (canvas != null)
				canvas.drawText(String.valueOf(c), x, y - paint.ascent(), paint);
			y += size;
		}
		return x;
	}
}
