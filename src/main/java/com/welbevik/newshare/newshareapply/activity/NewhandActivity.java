/*
 * Guide screen that loads its text from the server. initView reads the stored token and user id
 * plus the device id, sets the title and wires the back button. initData then starts GetGuide,
 * which posts those values with model "parametersettings" and field_key "gonglue" when a network
 * is available, and sends any non-empty reply to mHandler. mHandler reads the "gonglue" string
 * from the JSON reply and renders it as HTML in tv_new. initView must run before initData, because
 * the thread is built from the values initView reads.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewhandActivity extends Activity implements View.OnClickListener {

    private TextView tv_new;
    /**
     * Message code that marks the guide reply for mHandler.
     */
    private final int GONG_LUE = 1;
    private SharedPreferences sptoken;
    private String token;
    private SharedPreferences spuid;
    private String uid;
    private TelephonyManager tm;
    private String device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhand);
        // Order matters: initData builds GetGuide from token, device and uid, which stay null
        // until initView has set them.
        initView();
        initData();
    }

    private void initData() {
        GetGuide gg = new GetGuide(token,device,uid);
        gg.start();
    }
    /**
     * Copies the request values when it is created, then does the network call off the main
     * thread.
     */
    class GetGuide extends Thread{
        private String token;
        private String device;
        private String uid;

        public GetGuide(String token, String device, String uid) {
            super();
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        public void run() {
            // When offline, no request is made and tv_new keeps whatever text the layout gives it.
            if(NetWorkCheckUtils.isNetworkAvailable(NewhandActivity.this)){
                String gong_lue = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token",token),
                        new BasicNameValuePair("device",device),
                        new BasicNameValuePair("uid",uid),
                        new BasicNameValuePair("model","parametersettings"),
                        new BasicNameValuePair("field_key","gonglue"));
                Log.i("dev_guide","-------------------result ----------"+gong_lue);
                // An empty reply sends no message, so a failed request leaves the screen
                // unchanged.
                if(!TextUtils.isEmpty(gong_lue)){
                    Message msg = new Message();
                    msg.what = GONG_LUE;
                    msg.obj = gong_lue;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }
    /**
     * Created on the main thread with the activity, so setText here runs on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GONG_LUE:
                    Log.i("dev_guide","--------GONG_LUE---------");
                    String gong_lue = (String) msg.obj;
                    if(TextUtils.isEmpty(gong_lue)){
                        Log.i("dev_guide","--------TextUtils.isEmpty(gong_lue)---------");
                    }else{
                        // Defaults to "", so a missing key, a JSON null or unparsable JSON all end
                        // with tv_new set to empty text. For example, {"gonglue":null} gives "".
                        String gonglue = "";
                        Log.i("dev_guide","--------!gonglue_js.isNull---------");
                        try {
                            JSONObject gonglue_js = new JSONObject(gong_lue);
                            // isNull is true both when the key is absent and when its value is
                            // JSON null, so getString is reached only with a real value.
                            if(!gonglue_js.isNull("gonglue")){
                                gonglue = gonglue_js.getString("gonglue");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("dev_guide","--------JSONException---------");
                        }
                        // The server string is rendered as HTML, so its tags appear as formatting
                        // rather than literal text.
                        tv_new.setText(Html.fromHtml(gonglue));
                    }
                    break;
            }
        }
    };
    private void initView() {
        tv_new = findViewById(R.id.tv_newhand);
        sptoken = getSharedPreferences("user_token", MODE_PRIVATE);
        token = sptoken.getString("user_token", "");
        spuid = getSharedPreferences("user_id", MODE_PRIVATE);
        uid = spuid.getString("user_id", "");
        tm = (TelephonyManager)getSystemService(NewhandActivity.TELEPHONY_SERVICE);
        device = tm.getDeviceId();
        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("赚钱指引");
    }

    /**
     * The only click source registered is the back area, which closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_back:
                finish();
                break;
        }
    }
}
