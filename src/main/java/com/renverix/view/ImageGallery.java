package com.renverix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片浏览用的 Gallery（ImageListActivity 只声明了这个类型的字段）
 */
public class ImageGallery extends Gallery {
	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
