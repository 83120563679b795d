/*
 * Asks the server for the latest app version and, if it is newer than the installed one, shows a
 * full-screen popup offering to download it. checkVersion only posts a message; the handler then
 * runs the GET request on DefaultThreadPool. SplashParseHandler parses the JSON into a version
 * code and a download path, then posts back so goToNormalOrUpdate can compare versions and show
 * the popup. The popup's confirm button hands the download URL to DownloadService, and the parsed
 * values live in fields shared between the parse callback and the handler.
 */
package com.dralaza.dajia.client.version;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @detail 功能描述: 版本更新工具类
 */
public class CheckVersionUtil {
    /**
     * Message codes for handler; its switch has cases only for GO_TO_NORMAL_OR_UPDATE and
     * SEND_UPDATE_INFO, so GO_TO_NORMAL messages are received without any action here.
     */
    private final static int GO_TO_NORMAL = 1;
    private final static int SEND_UPDATE_INFO = 2;
    private final static int GO_TO_NORMAL_OR_UPDATE = 0;
    private static final String TAG = "CheckVersionUtil";
    private boolean mIsTheNewestVersion = false;
    private String mFilePath = "";
    private String resultMessage = "";
    private int status = -1;
    /**
     * 上下文
     */
    private Context mContext;
    private String mVersionCode;
    private PopupWindow popupWindow;
    private View contentView;

    public CheckVersionUtil(Context pContext) {
        this.mContext = pContext;
    }

    /**
     * 检测版本号
     */
    public void checkVersion() {
        handler.sendEmptyMessage(SEND_UPDATE_INFO);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this object, and the popup work in goToNormalOrUpdate runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_TO_NORMAL_OR_UPDATE:
                    goToNormalOrUpdate();
                    break;
                case SEND_UPDATE_INFO:
                    sendSplashRequest();
                    break;
            }
        }

    };

    /**
     * DESC: 请求服务器最新版本信息
     */
    private void sendSplashRequest() {
        String requestUrl = DConfig.getUrl("getVersion.do");
        List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
        parameterList.add(new RequestParameter("type", "2"));
        // onSuccess does nothing because the follow-up message is posted from
        // SplashParseHandler.handle; onFail only records a message and posts GO_TO_NORMAL.
        AsyncHttpGet httpGet = new AsyncHttpGet(new SplashParseHandler(), requestUrl,
                parameterList, new RequestResultCallback() {
                    @Override
                    public void onSuccess(Object resultObject) {

                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.i(TAG, "Get 请求返回失败JSON值: " + e.getMessage());
                        resultMessage = "接口请求失败";
                        handler.sendEmptyMessage(GO_TO_NORMAL);
                    }
                });
        DefaultThreadPool.getInstance().execute(httpGet);
    }

    class SplashParseHandler implements ParseHandler {

        @Override
        public Object handle(String responseString) {
            Log.i(TAG, "Get 请求返回成功JSON值: " + responseString.toString());
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt yields 0 when status is missing, and 0 counts as success below; content
                // is then read with getJSONObject, which throws if it is absent, so the catch
                // posts GO_TO_NORMAL instead.
                status = jsonObject.optInt("status");

                resultMessage = jsonObject.optString("message");

                String path = jsonObject.optString("path");
                if (status == 0) {// 请求成功
                    JSONObject content = jsonObject.getJSONObject("content");
                    mVersionCode = content.optString("code");
                    // The download URL is the top-level path joined to content.filePath with no
                    // separator added, e.g. path "dl/" and filePath "a.apk" give "dl/a.apk".
                    mFilePath = path + content.optString("filePath");
                }
                // Posted even when status is non-zero; mVersionCode then keeps its previous value,
                // which is null on a fresh instance, and goToNormalOrUpdate treats that as up to
                // date.
                handler.sendEmptyMessage(GO_TO_NORMAL_OR_UPDATE);
            } catch (Exception e) {
                handler.sendEmptyMessage(GO_TO_NORMAL);
            }
            return responseString;
        }

    }

    /**
     * 去更新还是去正常
     */
    private void goToNormalOrUpdate() {

        // Both versions are compared as floats, so both strings must parse as numbers or
        // Float.valueOf throws NumberFormatException. For example, installed "1.2" against server
        // "1.3" gives 1.2 < 1.3, which marks the app outdated and shows the popup.
        if (mVersionCode != null && mVersionCode.length() > 0) {
            float code = Float.valueOf(mContext.getResources().getString(
                    R.string.app_version));
            if (code >= Float.valueOf(mVersionCode)) {
                mIsTheNewestVersion = true;
            } else {
                mIsTheNewestVersion = false;
                initPopWindow();
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            }
        } else {
            mIsTheNewestVersion = true;
        }
        if (mIsTheNewestVersion) {
            handler.sendEmptyMessage(GO_TO_NORMAL);
        }
    }

    /**
     * DESC: 初始化弹出窗体
     */
    private void initPopWindow() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null, false);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView message = (TextView) contentView.findViewById(R.id.message);
        title.setText("发现新版本");
        message.setText(mContext.getString(R.string.update_message));
        Button cancel = (Button) contentView.findViewById(R.id.left_btn);
        Button sure = (Button) contentView.findViewById(R.id.right_btn);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mFilePath stays empty until a successful response sets it; in that case only a
                // toast is shown and the popup stays open.
                if (!StringUtils.isEmpty(mFilePath)) {
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.putExtra("url", mFilePath);
                    mContext.startService(intent);
                    popupWindow.dismiss();
                } else {
                    ToastUtil.showShort(mContext, "服务器版本更新地址错误！");
                }
            }
        });
    }


}
