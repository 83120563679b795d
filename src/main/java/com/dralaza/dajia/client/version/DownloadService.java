/*
 * Downloads one APK per start request on a background thread, shows its progress in an ongoing
 * notification, and opens the saved file with the package installer when done. onStartCommand
 * gives each request a notification id from flag and calls loadFile on a new thread. loadFile
 * streams the HTTP body to a file on external storage and reports through sendMsg, which wraps the
 * values in a Holder and posts them to handler. handler updates or cancels notifications, shows
 * toasts, launches the installer and stops the service after success or failure. notificationCache
 * keeps the latest Notification for each URL.
 */
package com.dralaza.dajia.client.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {

    /**
     * Every download writes to this one name in the external storage root, so a later download
     * overwrites the earlier file.
     */
    private static final String FILE_NAME = "XXX.apk";

    private NotificationManager notificationManager;

    private Holder holder;
    /**
     * key: url value: 进度信息
     */
    private Map<String, Notification> notificationCache = new HashMap<String, Notification>();

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Incremented once per start request on the worker thread and passed as the notification id,
     * so each request normally gets the next id: 1, 2, 3 and so on.
     */
    int flag = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int id) {
        super.onStartCommand(intent, flags, id);
        // With START_REDELIVER_INTENT below, a restarted service receives this same intent again,
        // and the download starts from the beginning in a new instance whose flag counts from 0.
        final String url = intent.getStringExtra("url");

        Runnable r = new Runnable() {
            public void run() {
                flag += 1;
                loadFile(url, flag);
            }
        };
        new Thread(r) {
        }.start();

        /*
         * 如果service进程被kill掉，系统会重新创建service，
         * 并把最后递送的intent重新传给onStartCommand(Intent,int,int)方法。
         */
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Rewrites the RemoteViews with the app name and percentage, e.g. count 40 gives the text
     * "当前进度：40% " and a bar at 40 of 100. It then reposts under id flag, so the existing
     * notification is replaced rather than duplicated.
     */
    private Notification displayNotificationMessage(Notification notify, int count, int flag, String url) {
        RemoteViews contentView = notify.contentView;
        android.util.Log.i("TAG", "updata   flag==" + flag);
        android.util.Log.i("TAG", "updata   count==" + count);
        contentView.setTextViewText(R.id.n_title, getString(R.string.app_name));
        contentView.setTextViewText(R.id.n_text, "当前进度：" + count + "% ");
        contentView.setProgressBar(R.id.n_progress, 100,
                count, false);
        notify.contentView = contentView;

        notificationManager.notify(flag, notify);
        return notify;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Carries one progress or result report from the download thread to handler; each sendMsg call
     * fills a new instance.
     */
    public class Holder {
        int count;
        int flag;
        String url;
        Notification notify;
        Uri uri;
    }

    /**
     * 接受刷新进度的消息
     */
    private Handler handler = new Handler() {
        // The handler was created during service construction on the main thread, so these
        // callbacks can touch notifications and toasts while loadFile blocks on the network
        // elsewhere.
        @Override
        public void handleMessage(Message msg) {
            Holder holder = ((Holder) msg.obj);
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 1:
                        android.util.Log.i("TAG", "handlemessage中的 case 1: data.count     "
                                + holder.count);
                        android.util.Log.i("TAG", "handlemessage中的 case 1: flag          "
                                + holder.flag);
                        // Reports of 99% or more cancel the notification instead of updating it.
                        // For example, the last chunk gives load 100 and removes the progress
                        // entry before the success message, which is queued after it, arrives.
                        if (holder.count >= 99)// 下载完成
                        {
                            notificationManager.cancel(holder.flag);// 取消通知

                        } else {
                            // The first report for a URL uses the Notification built in loadFile;
                            // later reports reuse the cached object.
                            if (notificationCache.containsKey(holder.url)) {
                                Notification notification = notificationCache
                                        .get(holder.url);
                                notification = displayNotificationMessage(
                                        notification, holder.count, holder.flag,
                                        holder.url);
                                notificationCache.put(holder.url, notification);

                            } else {

                                Notification notification = holder.notify;
                                notification = displayNotificationMessage(
                                        notification, holder.count, holder.flag,
                                        holder.url);
                                notificationCache.put(holder.url, notification);
                            }
                        }
                        break;
                    case -1:
                        notificationManager.cancel(holder.flag);// 取消进度通知
                        String error = msg.getData().getString("error");
                        Toast.makeText(getApplication(), error, Toast.LENGTH_LONG)
                                .show();
                        stopSelf();
                        break;
                    case 2:
                        Toast.makeText(getApplication(),
                                getString(R.string.app_name) + "下载成功",
                                Toast.LENGTH_LONG).show();
                        android.util.Log.i("TAG", "case 2中Uri ：  " + holder.uri);
                        // The success report carries notification id 0, so nothing is cancelled
                        // here; openfile hands the saved APK to the installer before the service
                        // stops.
                        openfile(holder.uri);
                        stopSelf();
                        break;
                }

            }
            super.handleMessage(msg);
        }
    };

    public void loadFile(String url, int flag) {
        // 设置通知栏消息的点击事件处理
        // 1. 创建一个通知栏消息的点击事件意图
        Intent notificationIntent = new Intent(getApplicationContext(),
                MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // 2. 创建PendingIntent对象
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent, 0);

        long when = 100L;
        // 1.创建通知消息
        Notification notification = new Notification(R.drawable.icon,
                getString(R.string.app_name), when);
        // FLAG_ONGOING_EVENT keeps the progress notification from being swiped away; it is removed
        // when handler cancels it by its id.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.notification_version);
        contentView.setTextViewText(R.id.n_title, "准备下载");
        contentView.setTextViewText(R.id.n_text, "当前进度：0% ");
        contentView.setProgressBar(R.id.n_progress, 100, 0,
                false);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;

        java.io.FileOutputStream fileOutputStream = null;
        double nextProgress = 0;
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // getContentLength is negative when the server gives no length; progress then stays
            // negative, never reaches nextProgress, and no progress reports are sent.
            double length = entity.getContentLength();
            InputStream is = entity.getContent();
            File file = null;

            if (is != null) {
                // 参一：存放下载文件的文件夹 参二：文件的名字
                file = new File(Environment.getExternalStorageDirectory(),
                        FILE_NAME);
                fileOutputStream = new java.io.FileOutputStream(file);
                byte[] buf = new byte[1024];
                float count = 0;
                while (true) {
                    int len = is.read(buf);

                    // 读取到末尾则结束
                    if (len == -1) {
                        break;
                    }
                    // 文件输出
                    fileOutputStream.write(buf, 0, len);
                    count += len;
                    // nextProgress starts at 0 and grows by 0.1 after each report. For example,
                    // with a 2000-byte body and full 1024-byte reads, the first chunk gives
                    // progress 0.512 and load (int) 51.2 = 51. The second gives 1.0 and load 100,
                    // which handler treats as finished.
                    double progress = count / length;

                    // 每增加10%进度发送一次更新
                    if (progress >= nextProgress) {
                        android.util.Log.i("TAG", "读取字节循环中的count" + progress);
                        nextProgress += 0.1;
                        int load = (int) (100.0F * count / length);

                        sendMsg(1, load, url, notification, flag, null);
                    }
                }
                is.close();
            }
            Uri fileUri = Uri.fromFile(file);
            android.util.Log.i("TAG", "下载完成，传递文件位置Url  " + fileUri);
            sendMsg(2, 0, url, notification, 0, fileUri);
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Log.e("TAG", "下载失败：" + url, e);
            client.getConnectionManager().shutdown();// 释放连接及其输入流
            // The output stream is still null if the failure came before the file was opened, e.g.
            // when client.execute throws.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (java.io.IOException ignored) {
                }
            }
            // flag: the id of this download's progress notification, which -1 cancels
            sendMsg(-1, 0, url, notification, flag, null);
        }

    }

    // 消息发送
    private void sendMsg(int what, int count, String url, Notification notification,
            int notificationId, Uri uri) {
        // Each call fills a fresh Holder for msg.obj, so queued reports keep their own values even
        // though the holder field is replaced. The error text is set on every message but read
        // only in the -1 case.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = 0;
        msg.getData().putString("error", getString(R.string.app_name) + "下载失败");
        holder = new Holder();
        holder.count = count;
        holder.url = url;
        holder.flag = notificationId;
        holder.notify = notification;
        holder.uri = uri;
        msg.obj = holder;
        handler.sendMessage(msg);
    }

    /**
     * DESC: 打开文件
     *
     * @param uri
     */
    public void openfile(Uri uri) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context rather than an Activity; the MIME type routes the saved APK to the package
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                uri,
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
