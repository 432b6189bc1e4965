/*
 * Shows one article in a WebView and lets the user share it through a bottom dialog of four
 * targets. onCreate reads the article url and art_id from the launching Intent, applies cache and
 * JavaScript settings in initWebView, then loads the page. Picking a target in showShareDialog
 * calls requestShare, which reads the saved token and uid, takes the device id, and starts a
 * ShareThread that posts them with the target code. The JSON reply returns through mHandler to
 * the main thread, which fills shareurl, title and img_url and opens the share UI for the platform
 * the reply names.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.json.ShareWebUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;

import org.apache.http.message.BasicNameValuePair;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private WebView wv;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;
    private TelephonyManager tm;
    private Button bt_share;
    /**
     * shareurl, title and img_url stay null until a reply with status "1" reaches mHandler, and
     * showShare is only called after they are set there.
     */
    private String shareurl;
    private String art_id;
    private String title;
    private String img_url;
    /**
     * Message.what that ShareThread uses to hand the server reply to mHandler.
     */
    private static final int GET_SHARE_URL = 1;
    /**
     * Appended to getFilesDir() to form the single directory used for both the WebView database
     * and the app cache.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_web);
        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        wv = findViewById(R.id.wv);
        bt_share = findViewById(R.id.bt_share);
        bt_share.setOnClickListener(this);
        Intent data = getIntent();
        // Either extra may be absent and then reads as null. art_id is kept in a field because
        // every later share request sends it, while url is only needed for the first load.
        String url = data.getStringExtra("url");
        art_id = data.getStringExtra("art_id");
        Log.i("liuhang", "-----------------文章连接--------" + url + "-----文章ID---" + art_id);
        // Cache and storage settings are applied before the client is set and before the first
        // loadUrl, so the first page load already uses them.
        initWebView();
        wv.getSettings().setDisplayZoomControls(false);
        // 获取webview设置
        WebSettings settings = wv.getSettings();
        // 支持javaScript
        settings.setJavaScriptEnabled(true);
        // 缩放
        settings.setBuiltInZoomControls(true);
        // A wide viewport with overview mode lays the page out at its own declared width and
        // starts it zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page are loaded into this same WebView by calling
                // loadUrl on it directly.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wv.loadUrl(url);
    }

    /**
     * Created as an Activity field on the main thread, so handleMessage runs on the UI thread,
     * which lets ShareThread's reply open the share UI here.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SHARE_URL:
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        ShareWebUrl giu = HttpUtil.fromJson(jo_str, ShareWebUrl.class);
                        String shareStatus = giu.getStatus();
                        // A missing status, or any status other than "1", leaves the fields
                        // unchanged and shows nothing, so a refused request produces no share
                        // screen.
                        if (!TextUtils.isEmpty(shareStatus)) {
                            switch (shareStatus) {
                                case "1":
                                    shareurl = giu.getData().getShare_url();
                                    title = giu.getData().getTitle();
                                    img_url = giu.getData().getImg_url();
                                    Log.i("liuhang", "-------3个值------" + shareurl + title + img_url);
                                    // The reply's share_palce picks the platform: "0" QZone, "1"
                                    // Wechat, "2" WechatMoments, "3" QQ. Any other value stops
                                    // here without sharing.
                                    String share_palce = giu.getData().getShare_palce();
                                    if (!TextUtils.isEmpty(share_palce)) {
                                        switch (share_palce) {
                                            case "0":
                                                showShare(QZone.NAME);
                                                break;
                                            case "1":
                                                showShare(Wechat.NAME);
                                                break;
                                            case "2":
                                                showShare(WechatMoments.NAME);
                                                break;
                                            case "3":
                                                showShare(QQ.NAME);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    break;
            }

        }

    };

    /**
     * Builds a OnekeyShare from the fields last set by mHandler. title serves as both title and
     * body text, and shareurl serves as title link, page link and site link. setPlatform with one
     * name limits the share to that single platform.
     */
    private void showShare(String type) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(shareurl);

        oks.setText(title);
        oks.setImageUrl(img_url);
        oks.setUrl(shareurl);
        oks.setComment("我是测试评论文本");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareurl);
        oks.setPlatform(type);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * These settings go on the same WebSettings object that onCreate fetches afterwards, so
     * onCreate only adds to them.
     */
    private void initWebView() {
        // 设置javascript脚本执行
        wv.getSettings().setJavaScriptEnabled(true);
        // 提高渲染的优先级
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缓存模式为默认模式
        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 是否开启DOM缓存
        wv.getSettings().setDomStorageEnabled(true);
        // 开启DatabaseStorage缓存
        wv.getSettings().setDatabaseEnabled(true);
        // 设置缓存路径
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i("WebView", "缓存cacheDirPath=" + cacheDirPath);
        // 设置数据库缓存路径
        wv.getSettings().setDatabasePath(cacheDirPath);
        // 设置Application Caches 缓存目录
        wv.getSettings().setAppCachePath(cacheDirPath);
        // 开启Application Cache
        wv.getSettings().setAppCacheEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // The back area only finishes this Activity. The share button opens the target picker, and
        // nothing is sent to the server until a target is tapped.
        switch (v.getId()) {
            case R.id.bt_share:
                showShareDialog();
                break;
            case R.id.rlayout_back:
                finish();
                break;
        }
    }

    /**
     * 显示选择界面
     */
    private void showShareDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share_view, null);
        // The window attributes set at the end stretch this dialog to full width and pin it to the
        // bottom of the screen.
        final Dialog dialog = new Dialog(this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each target maps to the share_palce code sent to the server: pengyou "2", weixin
                // "1", qq "3", qzone "0". The cancel button falls to default and only dismisses.
                switch (v.getId()) {
                    case R.id.view_share_pengyou:
                        requestShare("2");
                        break;
                    case R.id.view_share_weixin:
                        requestShare("1");
                        break;
                    case R.id.view_share_qq:
                        requestShare("3");
                        break;
                    case R.id.view_share_qzone:
                        requestShare("0");
                        break;
                    default:
                        break;
                }
                // The dialog is dismissed after the request thread has started, so closing it does
                // not stop a share already in flight.
                dialog.dismiss();
            }
        };
        //设置点击事件
        ViewGroup mViewWeixin = view.findViewById(R.id.view_share_weixin);
        ViewGroup mViewPengyou = view.findViewById(R.id.view_share_pengyou);
        ViewGroup mViewqq = view.findViewById(R.id.view_share_qq);
        ViewGroup mViewqzone = view.findViewById(R.id.view_share_qzone);
        Button mBtnCancel = view.findViewById(R.id.share_cancel_btn);
        mViewWeixin.setOnClickListener(listener);
        mViewPengyou.setOnClickListener(listener);
        mViewqq.setOnClickListener(listener);
        mViewqzone.setOnClickListener(listener);
        mBtnCancel.setOnClickListener(listener);
        Window window = dialog.getWindow();
        // Clearing the decor view padding lets the MATCH_PARENT width reach the screen edges
        // instead of stopping at the window's default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Credentials are read fresh on each call from files named after their keys, as written by
     * WelcomeActivity.saveValue. Missing values become empty strings and are sent as such.
     */
    private void requestShare(String type) {
        sptoken = getSharedPreferences("user_token", MODE_PRIVATE);
        String token = sptoken.getString("user_token", "");

        spuid = getSharedPreferences("user_id", MODE_PRIVATE);
        String uid = spuid.getString("user_id", "");

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String device = tm.getDeviceId();
        ShareThread st = new ShareThread(token, device, uid, art_id, type);
        st.start();
    }

    /**
     * Runs the blocking HTTP post off the main thread. It copies its inputs when constructed, so
     * later changes to the Activity's fields do not affect a request already started.
     */
    class ShareThread extends Thread {
        private String token;
        private String device;
        private String uid;
        private String art_id;
        private String share_palce;

        public ShareThread(String token, String device, String uid, String art_id, String share_palce) {
            this.token = token;
            this.device = device;
            this.uid = uid;
            this.art_id = art_id;
            this.share_palce = share_palce;
        }

        @Override
        public void run() {
            // Posts six form fields. model is always "usersharelog", and share_palce carries the
            // target code chosen in the dialog.
            String result = HttpUtil.post(HttpUtil.URL_GET_SHARE_URL,new BasicNameValuePair("token", token)
                    ,new BasicNameValuePair("uid", uid)
                    ,new BasicNameValuePair("device", device)
                    ,new BasicNameValuePair("model", "usersharelog")
                    ,new BasicNameValuePair("share_palce", share_palce)
                    ,new BasicNameValuePair("art_id", art_id));
            // An empty result sends no message, so the user gets neither feedback nor a share
            // screen.
            if (!TextUtils.isEmpty(result)) {
                Message msg = new Message();
                msg.what = GET_SHARE_URL;
                msg.obj = result;
                mHandler.sendMessage(msg);
                Log.i("liuhang", "-------文章的分享连接------" + result);
            }
        }
    }
}
