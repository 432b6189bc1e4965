/*
 * Screen where a signed-in user binds a phone number with an SMS verification code. Each button
 * click reads the inputs plus the stored token, user id and device ID, then starts a worker thread
 * that posts form fields to the server. A non-empty reply comes back to mHandler tagged with
 * BIND_MOBILE or GET_CODE, and the handler parses its status. A successful code request starts a
 * 60-second countdown that locks the code button, and a successful bind shows a toast and closes
 * the screen. With no network or an empty reply, the request ends without any feedback.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.json.BindingMobileUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定手机
 */
public class BindingMobileActvity extends Activity implements View.OnClickListener{
    private Button iv_code,bt_affirm;
    private EditText et_phone,et_code;
    /**
     * Message what codes shared by the worker threads and mHandler; each thread tags its reply
     * with one so the handler knows which JSON it is parsing.
     */
    private final static int BIND_MOBILE = 1;
    private final static int GET_CODE = 2;

    /**
     * Read again on every click, so each request uses the token and user id stored at that moment.
     */
    private SharedPreferences sptoken;
    private SharedPreferences spuid;

    private TelephonyManager tm ;
    /**
     * One countdown instance, created in init and started only from the GET_CODE branch of
     * mHandler.
     */
    private TimeCount time;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_binding_mobile);
        //返回
        RelativeLayout rlayout_back = findViewById(R.id.rlayout_back);
        rlayout_back.setOnClickListener(this);
        //标题
        TextView tv_title_content = findViewById(R.id.tv_title_content);
        tv_title_content.setText("绑定手机");
        init();
    }

    private void init(){
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        iv_code = findViewById(R.id.iv_code);
        bt_affirm = findViewById(R.id.bt_affirm);
        // 60000 ms total with a 1000 ms step: the code button stays disabled for about a minute
        // and its label is refreshed about once a second.
        time = new TimeCount(60000, 1000);
        iv_code.setOnClickListener(this);
        bt_affirm.setOnClickListener(this);
    }

    /**
     * Created as a field on the main thread, so this Handler delivers messages there and may
     * update views and show toasts; worker threads only hand it the raw response string.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BIND_MOBILE:
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        // Parses the reply into BindingMobileUrl; only its status string is used
                        // here.
                        BindingMobileUrl giu = HttpUtil.fromJson(jo_str, BindingMobileUrl.class);
                        String bindStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(bindStatus)) {
                            // Status strings map to flags: "1" gives 1 and a success toast, "0"
                            // gives 0 and the wrong-code toast, and anything else, say "2", stays
                            // -1, matches no case and shows nothing.
                            int flag = -1;
                            switch (bindStatus){
                                case "0":
                                    flag = 0;
                                    break;
                                case "1":
                                    flag  = 1;
                                    break;
                            }
                            switch (flag) {
                                case 1:
                                    Toast.makeText(BindingMobileActvity.this,"手机号绑定成功~",Toast.LENGTH_SHORT).show();
                                    // The screen closes only on success; on a wrong code it stays
                                    // open so the user can retype.
                                    finish();
                                    break;
                                case 0:
                                    //验证码由服务器核对
                                    Toast.makeText(BindingMobileActvity.this,"验证码输入错误",Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
                case GET_CODE:
                    String codeJson = (String) msg.obj;
                    if (!TextUtils.isEmpty(codeJson)) {
                        BindingMobileUrl codeUrl = HttpUtil.fromJson(codeJson, BindingMobileUrl.class);
                        // Only status "1" starts the countdown; "0" or any other value leaves the
                        // code button enabled so the user can ask again at once.
                        String codeStatus = codeUrl.getStatus();
                        if (!TextUtils.isEmpty(codeStatus)) {
                            int codeFlag = -1;
                            switch (codeStatus){
                                case "0":
                                    break;
                                case "1":
                                    codeFlag  = 1;
                                    break;
                            }
                            switch (codeFlag) {
                                case 1:
                                    time.start();
                                    break;
                            }
                        }
                    }
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the back area closes the screen, the code button requests an SMS
        // code and the confirm button submits the phone plus the code.
        switch (v.getId()){
            case R.id.rlayout_back:
                finish();
                break;
            case R.id.iv_code:
                // Trimmed so a phone field holding only spaces counts as empty and triggers the
                // toast instead of a request.
                String phone = et_phone.getText().toString().trim();
                if(!TextUtils.isEmpty(phone)){
                    sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
                    String token = sptoken.getString("user_token", "");
                    spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
                    String uid = spuid.getString("user_id", "");
                    // getDeviceId() is read fresh on each click and sent as the device field with
                    // every request.
                    tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    String device = tm.getDeviceId();
                    // The network call runs on its own thread; its reply comes back through
                    // mHandler with what = GET_CODE.
                    GetCodeThread ct = new GetCodeThread(token,device,uid,phone);
                    ct.start();
                }else {
                    Toast.makeText(BindingMobileActvity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_affirm:
                String phone2 = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                // Both fields must be non-empty after trimming; one toast covers either missing
                // value.
                if(!TextUtils.isEmpty(phone2) && !TextUtils.isEmpty(code)){
                    sptoken = getSharedPreferences("user_token", Context.MODE_PRIVATE);
                    String token2 = sptoken.getString("user_token", "");
                    spuid = getSharedPreferences("user_id", Context.MODE_PRIVATE);
                    String uid2 = spuid.getString("user_id", "");
                    tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    String device2 = tm.getDeviceId();
                    // Uses the same token, uid and device values as the code request, plus the
                    // typed code.
                    BindMobileThread bt = new BindMobileThread(token2,device2,uid2,phone2,code);
                    bt.start();
                }else {
                    Toast.makeText(BindingMobileActvity.this,"手机号和验证码不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        /**
         * Set true on each tick and back to false in onFinish, so it reports whether the countdown
         * is running.
         */
        public Boolean isOpen = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the minute ends, restores the button's normal background, label and clickability so
         * a new code can be requested.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            iv_code.setBackgroundResource(R.drawable.shape_7);
            iv_code.setTextColor(getResources().getColor(R.color.white));
            iv_code.setText("获取验证码");
            iv_code.setClickable(true);
            isOpen = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled on every tick, not just the first, which keeps the button locked for the
            // whole countdown.
            iv_code.setClickable(false);
            iv_code.setBackgroundResource(R.drawable.shape_9);
            iv_code.setTextColor(getResources().getColor(R.color.white));
            // Whole seconds by integer division: 45500 ms left shows 45, and 999 ms left shows 0.
            iv_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
            isOpen = true;
        }
    }

    /**
     * 手机号绑定
     */
    class BindMobileThread extends Thread{
        /**
         * Holds the values read on the UI thread when the button was clicked, so run() works only
         * from these copies.
         */
        private String token;
        private String device;
        private String uid;
        private String mobile;
        private String code;
        public BindMobileThread(String token,String device,String uid,String mobile,String code){
            this.token = token;
            this.device = device;
            this.uid = uid;
            this.mobile = mobile;
            this.code = code;
        }

        @Override
        public void run() {
            // Offline means no request and no message, so the user gets no toast in this case.
            if (NetWorkCheckUtils.isNetworkAvailable(BindingMobileActvity.this)) {
                // Posts model user, model_func bind_mobile, the phone and the typed code as
                // mobile_code, together with the identity fields.
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model_func", "bind_mobile"),
                        new BasicNameValuePair("mobile", mobile),
                        new BasicNameValuePair("mobile_code", code),
                        new BasicNameValuePair("model", "user"));
                // An empty reply is dropped without a message, so the handler never sees it.
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = BIND_MOBILE;
                    msg.obj = result;
                    // Hands the reply to the main thread; parsing and UI work happen in
                    // handleMessage.
                    mHandler.sendMessage(msg);

                    Log.i("zhangsan", "-------绑定手机------" + result);
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    class GetCodeThread extends Thread{
        /**
         * Same fields as BindMobileThread minus the code; its post omits mobile_code.
         */
        private String token;
        private String device;
        private String uid;
        private String mobile;
        public GetCodeThread(String token,String device,String uid,String mobile){
            this.token = token;
            this.device = device;
            this.uid = uid;
            this.mobile = mobile;
        }

        @Override
        public void run() {
            if (NetWorkCheckUtils.isNetworkAvailable(BindingMobileActvity.this)) {
                String result = HttpUtil.post(HttpUtil.URL_COLUMN,
                        new BasicNameValuePair("token", token),
                        new BasicNameValuePair("device", device),
                        new BasicNameValuePair("uid", uid),
                        new BasicNameValuePair("model_func", "bind_mobile"),
                        new BasicNameValuePair("mobile", mobile),
                        new BasicNameValuePair("model", "user"));
                if (!TextUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = GET_CODE;
                    msg.obj = result;
                    // Tagged GET_CODE so the handler decides whether to start the countdown.
                    mHandler.sendMessage(msg);

                    // 验证码以短信发到手机，响应中不含验证码
                    Log.i("zhangsan", "-------获取验证码------");
                }
            }
        }
    }
}
