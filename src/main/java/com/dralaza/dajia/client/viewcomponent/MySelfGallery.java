/*
 * Gallery subclass that adds nothing; its two standard constructors let it be built in code or
 * from layout XML.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页banner焦点图
 */
public class MySelfGallery extends Gallery {

	public MySelfGallery(Context context) {
		super(context);
	}

	public MySelfGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
