/*
 * Builds a focusable popup whose content is made entirely in code: a rounded, partly transparent
 * dark panel with a progress spinner and a white message centred below it. The constructor sizes
 * the window to wrap its content and only then calls init, which reads mContext, so that field
 * must be set first. Once it is built, callers switch the spinner with showProgress and
 * hiddenProgress and change the text with setMsg.
 */
package com.dralaza.dajia.client.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带进度条和提示文字的等待弹窗
 */
public class DWait extends PopupWindow {
    private Context mContext;
    private ProgressBar mProgress;
    private TextView mMsg;

    public DWait(Context context) {
        super(context);
        this.mContext = context;
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(null);
        init();
    }

    private void init() {
        // Both gradient stops use the same ARGB colour, so the panel is one flat shade, and its
        // alpha byte lets the screen behind show through.
        GradientDrawable grade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0x99000000, 0x99000000 });
        grade.setCornerRadius(10f);

        RelativeLayout wap = new RelativeLayout(mContext);
        wap.setBackgroundDrawable(grade);
        wap.setPadding(20, 10, 10, 20);

        RelativeLayout.LayoutParams wparm = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        wap.setLayoutParams(wparm);

        mProgress = new ProgressBar(mContext);
        // The message's BELOW rule refers to this same id, so the two values must stay equal or
        // the text will no longer sit under the spinner.
        mProgress.setId(0x201);
        RelativeLayout.LayoutParams pparm = new RelativeLayout.LayoutParams(60, 60);
        pparm.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mProgress.setLayoutParams(pparm);

        mMsg = new TextView(mContext);
        mMsg.setTextSize(18);
        mMsg.setPadding(5, 0, 5, 0);
        mMsg.setSingleLine(false);
        mMsg.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams tparm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tparm.topMargin = 10;
        tparm.addRule(RelativeLayout.BELOW, 0x201);
        tparm.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mMsg.setLayoutParams(tparm);

        wap.addView(mProgress);
        wap.addView(mMsg);
        setContentView(wap);
    }

    public void showProgress() {
        // isShown is true only while the view and all its ancestors are visible and attached. So
        // showProgress always sets VISIBLE before the popup is displayed, while hiddenProgress
        // does nothing at that point.
        if (!mProgress.isShown()) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hiddenProgress() {
        if (mProgress.isShown()) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
        // update re-applies the popup's settings, so a window already on screen can resize to the
        // new text; the resource-id overload below does not call it.
        update();
    }

    public void setMsg(int id) {
        mMsg.setText(id);
    }
}
