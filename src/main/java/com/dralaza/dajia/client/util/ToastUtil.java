/*
 * Thin helpers for user messages: two toasts that differ only in how long they stay, and a fixed
 * search-failure alert with a single confirm button. Each call builds and shows a new toast or
 * dialog and keeps no reference to it.
 */
package com.dralaza.dajia.client.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dralaza.dajia.client.R;

public class ToastUtil {

    /**
     * 提示框 长
     * 
     * @param context
     * @param info
     */
    public static void showLong(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    /**
     * 提示框  短
     * 
     * @param context
     * @param info
     */
    public static void showShort(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 对话框
     * @param context
     */
    public static void showDialog(Context context) {
        // Showing an AlertDialog needs a context that can hold windows, such as an Activity; an
        // application context fails at show.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.search)
                .setMessage(R.string.search_fail)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    // This dialog parameter is the one that was clicked and shadows the outer
                    // local; dismiss closes it.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }
}
