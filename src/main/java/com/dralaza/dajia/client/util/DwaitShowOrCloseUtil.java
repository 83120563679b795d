/*
 * Holds one shared DWait popup and keeps it on screen for at most ten seconds each time it is
 * shown. createPopupWindow must run before show, because show uses the popup without a null check.
 * Each show starts a thread that sleeps, then posts to handler so that close runs on the handler's
 * looper thread. shownCount ties each timer to one showing.
 */
package com.dralaza.dajia.client.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.dralaza.dajia.client.R;

public class DwaitShowOrCloseUtil {
    private static DWait mProgress;
    /** 每次显示加一，只有最近一次显示的计时器会关闭popwindow */
    private static volatile int shownCount;

    /**
     * 创建popwindow
     * @param context
     */
    public static void createPopupWindow(Context context) {
        // A screen other than the popup's own gets a new popup, so a screen opened later never
        // shows the views of an earlier, finished one.
        if (mProgress == null || mProgress.getContentView().getContext() != context) {
            mProgress = new DWait(context);
            mProgress.setMsg(context.getString(R.string.logining));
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
            // Example: the first showing takes count 1, is closed and is shown again with count 2.
            // When the first timer wakes it sees 1 != 2 and does nothing, so only the second timer
            // closes the popup.
            final int shown = ++shownCount;
            // 10秒钟后关闭popwindow，除非它已被关闭后又重新显示
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                        if (mProgress != null && shown == shownCount) {
                            // Dismissing must happen on the UI thread, so the sleeping thread
                            // sends a message instead of calling close itself.
                            handler.sendEmptyMessage(0);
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
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Created without a Looper argument, so the thread that first loads this class must have a
     * Looper; the handler's messages then run on that thread.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            close();
        }
    };
}
