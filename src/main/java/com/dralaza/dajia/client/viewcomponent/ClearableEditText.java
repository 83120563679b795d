/*
 * Text field that shows a clear icon as its right compound drawable only while it holds text, and
 * empties itself when a touch is released over that icon. A text watcher keeps the icon in step
 * with every edit, and the touch check relies on that icon being present.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右侧显示清除按钮的输入框
 */
public class ClearableEditText extends EditText {

	private Drawable mClear;

	public ClearableEditText(Context context) {
		this(context, null);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set or the
		// icon has no size.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClear();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs once because text set during super construction, for example from XML, arrives
		// before the watcher is added.
		updateClear();
	}

	// 只在有文字时显示清除按钮
	private void updateClear() {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(d[0], d[1], length() > 0 ? mClear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在清除按钮上则清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			// setText fires the watcher, which then removes the icon.
			setText("");
		}
		// The event still reaches EditText, so focus and cursor handling work as usual.
		return super.onTouchEvent(event);
	}
}
