/*
 * Shows the withdrawal guide text that the server stores under the tixian key, plus an optional
 * link the user can tap. onCreate shows the link only when the launching intent carries a
 * non-empty sharebindurl extra, then starts GetGuide with the saved token, the saved user id and
 * the device id. GetGuide posts to the column endpoint and forwards any non-empty body to
 * mHandler, which reads the tixian field and renders it as HTML in tv_new. Tapping the link hands
 * bindUrl to whichever app handles an ACTION_VIEW of that URI.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现引导：显示服务器field_key为"tixian"的说明，带有绑定公众号的链接时一并显示
 */
public class GuideTixianActivity extends Activity implements View.OnClickListener {

    private TextView tv_new;
    private TextView tv_bind_url;
    /**
     * Set once in onCreate and read again in onClick. The link view gets its click listener only
     * when this value is non-empty, so onClick never opens an empty URI.
     */
    private String bindUrl;
    /**
     * Message code shared by GetGuide and mHandler.
     */
    private final int TI_XIAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_tixian);
        tv_new = findViewById(R.id.tv_newhand);
        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("提现引导");
        //绑定公众号的链接
        bindUrl = getIntent().getStringExtra("sharebindurl");
        tv_bind_url = findViewById(R.id.tv_bind_url);
        // When the extra is missing or empty, the link view keeps its layout's visibility and has
        // no click listener.
        if (!TextUtils.isEmpty(bindUrl)) {
            tv_bind_url.setText(bindUrl);
            tv_bind_url.setVisibility(View.VISIBLE);
            tv_bind_url.setOnClickListener(this);
        }
        SharedPreferences sptoken = getSharedPreferences("user_token", MODE_PRIVATE);
        SharedPreferences spuid = getSharedPreferences("user_id", MODE_PRIVATE);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        new GetGuide(sptoken.getString("user_token", ""), tm.getDeviceId(), spuid.getString("user_id", "")).start();
    }

    class GetGuide extends Thread {
        private String token;
        private String device;
        private String uid;

        public GetGuide(String token, String device, String uid) {
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        /**
         * Runs on a background thread. It stays silent when there is no network or the body is
         * empty, which leaves tv_new unchanged.
         */
        public void run() {
            if (NetWorkCheckUtils.isNetworkAvailable(GuideTixianActivity.this)) {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model", "parametersettings"),
                        new BasicNameValuePair("field_key", "tixian"));
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = TI_XIAN;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TI_XIAN:
                    // Starts empty, so an unparsable body or an absent or JSON-null tixian field
                    // still sets tv_new, to empty text.
                    String tixian = "";
                    try {
                        JSONObject tixian_js = new JSONObject((String) msg.obj);
                        // isNull is true both for an absent key and for an explicit JSON null, so
                        // getString below is reached only when a value is present.
                        if (!tixian_js.isNull("tixian")) {
                            tixian = tixian_js.getString("tixian");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server value may contain HTML markup, which fromHtml turns into styled
                    // text; for example "<b>提现</b>" shows in bold.
                    tv_new.setText(Html.fromHtml(tixian));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_back:
                finish();
                break;
            case R.id.tv_bind_url://打开绑定公众号的页面
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bindUrl)));
                break;
        }
    }
}
