package com.dralaza.dajia.client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.dralaza.dajia.client.R;

public class DwaitShowOrCloseUtil {
    private static DWait mProgress;

    /**
     * 创建popwindow
     * @param mContext
     */
    public static void createPopupWindow(Context mContext) {
        // Only the first call creates the popup; later contexts are ignored and the first one is
        // kept for the popup's lifetime.
        if (mProgress == null) {
            mProgress = new DWait(mContext);
            mProgress.setMsg(mContext.getString(R.string.logining));
            mProgress.showProgress();
        }
    }

    /**
     * 弹出popwindow
     * @param frame
     */
    public static void show(View frame) {
        // 显示popwindow
        if (!mProgress.isShowing()) {
            mProgress.showAtLocation(frame, Gravity.CENTER, 0, 0);
            // 10秒钟后关闭popwindow
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                        if (mProgress != null) {
                            hadler.sendEmptyMessage(0);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 关闭popwindow
     */
    public static void close() {
        // The popup is only dismissed, not released, so later show() calls reuse it.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    static Handler hadler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            close();
        }
    };
}
