/*
 * Loads the user's share data (a share link, a QR code image URL and an avatar URL) and offers
 * ways to pass the link on. onCreate reads the stored token, the user id and the device id, then
 * starts UserThread. When offline, UserThread sends LOOPER. Otherwise it posts a
 * "user"/"qrcode_data" request and forwards any non-empty response to mHandler. The handler parses
 * the response into UserDataUrl on the main thread and fills shareUrl, ermm_url and header_img.
 * The click handlers later read those fields for clipboard copies and OnekeyShare dialogs.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.json.UserDataUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;
import com.loopj.android.image.SmartImageView;

import org.apache.http.message.BasicNameValuePair;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent when no network is found; the handler shows a toast for it.
     */
    private static final int LOOPER = 2;
    /**
     * Tags the message that carries the server response text.
     */
    private static final int GET_SHARE_URL = 1;

    private TelephonyManager tm;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;

    private SmartImageView si_qriamge;
    private TextView tv_ermm;
    private ImageView iv_shareQQ;
    private ImageView iv_shareWx;
    private ImageView iv_shareWxF;

    /**
     * Set only by the handler on status "1" and null until then; the click handlers check it with
     * TextUtils.isEmpty.
     */
    private String shareUrl;
    /**
     * Set by the handler to the same value as the QR image; the tv_ermm click copies it when it is
     * non-empty.
     */
    private String ermm_url;
    /**
     * Image URL passed to both share dialogs; it stays null until a response with status "1" has
     * been parsed.
     */
    private String header_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Hides the action bar, so the layout's own title row serves as the header.
        getSupportActionBar().hide();

        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);

        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("分享");

        si_qriamge = findViewById(R.id.si_qriamge);

        tv_ermm = findViewById(R.id.tv_ermm);
        tv_ermm.setOnClickListener(this);

        iv_shareQQ = findViewById(R.id.iv_shareQQ);
        iv_shareQQ.setOnClickListener(this);

        iv_shareWx = findViewById(R.id.iv_shareWx);
        iv_shareWx.setOnClickListener(this);

        iv_shareWxF = findViewById(R.id.iv_shareWxF);
        iv_shareWxF.setOnClickListener(this);

        sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
        String token = sptoken.getString("user_token", "");

        spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        String uid =  spuid.getString("user_id", "");

        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String device = tm.getDeviceId(); // 获取智能设备唯一编号

        // Started once for each onCreate; the share fields stay empty until it reports back
        // through mHandler.
        UserThread ut = new UserThread(token, device, uid);
        ut.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_back: {
                finish();

                break;
            }

            case R.id.tv_ermm: {
                // Copies only after a response has set ermm_url. Before that, or after a failed
                // request, the user gets the error toast instead.
                if (!TextUtils.isEmpty(ermm_url)) {
                    // This is the older plain-text clipboard API; setText replaces whatever the
                    // clipboard held.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(ermm_url);

                    Toast.makeText(ShareActivity.this, "复制成功，可以发给朋友们了~", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ShareActivity.this, "网络连接错误~", Toast.LENGTH_LONG).show();
                }

                break;
            }

            case R.id.iv_shareQQ: {
                showShareWx();

                break;
            }

            case R.id.iv_shareWx: {
                showShareWxf();

                break;
            }

            case R.id.iv_shareWxF: {
                if (!TextUtils.isEmpty(shareUrl)) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(shareUrl);

                    Toast.makeText(ShareActivity.this, "复制成功，可以发给朋友们了~", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ShareActivity.this, "网络连接错误~", Toast.LENGTH_LONG).show();
                }

                break;
            }
        }
    }

    /**
     * 朋友圈分享
     */
    public void showShareWxf() {
        // A new OnekeyShare is built on each tap, so no setting carries over between calls or
        // between the two share methods.
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("我在玺阅赚零花钱，点击查看我的收益！新手下载APP可领取现金红包！");
        oks.setText("");
        oks.setImageUrl(header_img);
        oks.setUrl(shareUrl);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        // Naming a platform sends the share straight to WeChat Moments instead of offering a
        // choice of targets.
        oks.setPlatform(WechatMoments.NAME);

        // 启动分享
        oks.show(this);
    }

    /**
     * 微信好友分享
     */
    public void showShareWx() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("我在玺阅赚零花钱，点击查看我的收益！新手下载APP可领取现金红包！");
        oks.setText("");
        oks.setImageUrl(header_img);
        oks.setUrl(shareUrl);
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        // Same title, image and link as showShareWxf; only the target platform differs, here
        // WeChat friends.
        oks.setPlatform(Wechat.NAME);

        // 启动分享
        oks.show(this);
    }

    class UserThread extends Thread {

        private String token;
        private String device;
        private String uid;

        public UserThread(String token, String device, String uid) {
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            // Being offline is reported to the user through LOOPER. When online, the model and
            // model_func parameters select the qrcode_data function of the user model.
            if (!NetWorkCheckUtils.isNetworkAvailable(ShareActivity.this)) {
                mHandler.sendEmptyMessage(LOOPER);
            } else {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "user"),
                        new BasicNameValuePair("model_func", "qrcode_data"));
                // An empty result sends no message, so a failed request brings neither a toast nor
                // an update.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = GET_SHARE_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    Log.i("devlog", "-------获取分享的Activity的值------" + result);
                }
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so it runs on the main looper; it
     * handles both GET_SHARE_URL and LOOPER.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SHARE_URL: {
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        UserDataUrl giu = HttpUtil.fromJson(jo_str, UserDataUrl.class);
                        String userStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(userStatus)) {
                            // Only status "1" is acted on; any other status leaves shareUrl,
                            // ermm_url and header_img as they were.
                            switch (userStatus) {
                                case "1": {
                                    shareUrl = giu.getQrcode_url();
                                    // SmartImageView fetches and shows the image from the URL by
                                    // itself, so no bitmap handling is needed here.
                                    si_qriamge.setImageUrl(giu.getQrcode_img());
                                    header_img = giu.getHeader_img();

                                    ermm_url = giu.getQrcode_img();

                                    // The apprentice count is only logged and never shown on
                                    // screen.
                                    Log.i("data", "---------收徒数----------" + giu.getApprentice());

                                    break;
                                }
                            }
                        }
                    }
                    break;
                }

                case LOOPER: {
                    Toast.makeText(ShareActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    };
}
