/*
 * Screen that fetches the business cooperation text from the server and shows it as HTML. initView
 * loads the token, user id and device ID into fields, and initData then starts CooGuide with them.
 * The thread posts a parametersettings request for the cooperation key and passes any non-empty
 * reply to mHandler, which pulls out the cooperation string and renders it into tv_new.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.content.Context;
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

public class CooperationActivity extends Activity implements View.OnClickListener {

    private TextView tv_new;

    private SharedPreferences sptoken;
    private String token;
    private SharedPreferences spuid;
    private String uid;
    private TelephonyManager tm;
    private String device;

    /**
     * The what code shared by CooGuide and mHandler.
     */
    private final int COOPERATION = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        // initView must run first: it fills tv_new and the token, uid and device fields that
        // initData passes to CooGuide, which would otherwise be sent as null.
        initView();
        initData();
    }

    private void initData() {
        // 商务合作
        CooGuide cg = new CooGuide(token,device,uid);
        cg.start();
    }

    private void initView() {
        tv_new = findViewById(R.id.tv_newhand);

        // Credentials are read once when the screen opens; a missing preference yields an empty
        // string rather than null.
        sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
        token = sptoken.getString("user_token", "");
        spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        uid = spuid.getString("user_id", "");
        tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        device = tm.getDeviceId();

        //返回
        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        //标题
        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("商务合作");
    }

    @Override
    public void onClick(View v) {
        // Only the back area is wired to this listener; it just closes the screen.
        switch (v.getId()){
            case R.id.rlayout_back:
                finish();
                break;
        }
    }

    /**
     * 商务合作
     */
    class CooGuide extends Thread{
        /**
         * Copies of the activity's values, taken when the thread is built.
         */
        private String token;
        private String device;
        private String uid;
        public CooGuide(String token,String device,String uid){
            this.token = token;
            this.device = device;
            this.uid = uid;
        }

        @Override
        public void run() {
            // When the network is unavailable nothing is posted and the text view keeps its layout
            // content.
            if(NetWorkCheckUtils.isNetworkAvailable(CooperationActivity.this)){
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token",token),
                        new BasicNameValuePair("device",device),
                        new BasicNameValuePair("uid",uid),
                        new BasicNameValuePair("model","parametersettings"),
                        new BasicNameValuePair("field_key","cooperation"));
                Log.i("lisi","------------- result ----------" + result);
                // Empty replies are dropped without a message.
                if(!TextUtils.isEmpty(result)){
                    Message msg = new Message();
                    msg.what = COOPERATION;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Created on the main thread with the activity, so it may write to tv_new.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case COOPERATION:
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        // Starts empty, so a reply without a cooperation field, with a null value
                        // or with invalid JSON still renders as empty text instead of failing.
                        String cooperation = "";
                        try {
                            JSONObject cooperation_js = new JSONObject(jo_str);
                            if (!cooperation_js.isNull("cooperation")) {
                                cooperation = cooperation_js.getString("cooperation");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("lisi", "--------JSONException---------");
                        }
                        // fromHtml turns the server's markup into styled text; an empty string
                        // clears the view.
                        tv_new.setText(Html.fromHtml(cooperation));// 显示商务合作数据
                    }
                    break;
            }
        }
    };
}
