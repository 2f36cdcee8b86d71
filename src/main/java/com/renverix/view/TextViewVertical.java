package com.renverix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 竖排文字：从上到下排列，写满一列后从右向左换列
 */
public class TextViewVertical extends TextView {
	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float size = getTextSize();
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
			canvas.drawText(String.valueOf(c), x, y - paint.ascent(), paint);
			y += size;
		}
	}
}
