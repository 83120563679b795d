/*
 * List with a pull-to-refresh header: a TextView whose height follows the finger while the list is
 * at its top. Touch dispatch moves the header through NORMAL, PULL, RELEASE and REFRESHING.
 * Releasing past the threshold calls the listener, and the list stays in REFRESHING, ignoring
 * pulls, until onRefreshComplete collapses the header.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的列表
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Header states; setState keeps mState, the header text and the header height in step.
	 */
	private static final int NORMAL = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private TextView mHeader;
	private int mHeaderHeight;
	private int mState = NORMAL;
	private boolean mRecording;
	private float mStartY;
	private OnRefreshListener mListener;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 头部高度即松开刷新的阈值
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// Starts at zero height, so the header is hidden until pulled.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so it does not take clicks or selection.
		addHeaderView(mHeader, null, false);
		setState(NORMAL, 0);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		setState(NORMAL, 0);
	}

	// 在分发处处理，子项先拿到按下事件时也能记录起点
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the press lands while the first row is visible.
			mRecording = getFirstVisiblePosition() == 0;
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower down starts tracking once the list reaches its top, using
			// that point as its origin.
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording && mState != REFRESHING) {
				// 拉动距离减半，手感更稳
				int dy = (int) ((ev.getY() - mStartY) / 2);
				if (dy <= 0) {
					setState(NORMAL, 0);
				} else {
					// Example: density 2 gives a 100 px threshold. A 250 px drag gives dy 125, so
					// the state is RELEASE with a 125 px header.
					setState(dy >= mHeaderHeight ? RELEASE : PULL, dy);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// Without a listener, RELEASE falls back to NORMAL in the branch below.
			if (mState == RELEASE && mListener != null) {
				// The header is held at threshold height while refreshing.
				setState(REFRESHING, mHeaderHeight);
				mListener.onRefresh();
			} else if (mState != REFRESHING) {
				setState(NORMAL, 0);
			}
			break;
		}
		// Always passed on, so the list still scrolls and its children still get their events.
		return super.dispatchTouchEvent(ev);
	}

	// 更新状态文字和头部高度
	private void setState(int state, int height) {
		mState = state;
		mHeader.setText(state == RELEASE ? "松开刷新"
				: state == REFRESHING ? "正在刷新..." : "下拉刷新");
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
