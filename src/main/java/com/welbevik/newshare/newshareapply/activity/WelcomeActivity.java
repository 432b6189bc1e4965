/*
 * Decides at launch whether to log in automatically. A background thread checks connectivity,
 * waits two seconds, then reads a saved login flag. Without the flag the user goes to
 * LoginActivity; with it, LoginThread posts the saved uid, token and device id to the login
 * endpoint. The reply comes back through mHandler on the main thread, where its status either
 * stores the returned user fields and opens MainActivity, returns to LoginActivity with a toast,
 * or only shows a toast.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.json.WechatUrl;
import com.welbevik.newshare.newshareapply.util.HttpUtil;
import com.welbevik.newshare.newshareapply.util.NetWorkCheckUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity{
    /**
     * Each of these preference files holds one value under a key equal to the file name, and they
     * are read from background threads.
     */
    private SharedPreferences splog;
    private SharedPreferences sptoken;
    private SharedPreferences spuid;
    private TelephonyManager tm;
    /**
     * SELF_LOGIN_URL carries the login reply string in msg.obj; LOOPER carries nothing and only
     * triggers the no-network toast.
     */
    private static final int SELF_LOGIN_URL=1;
    private static final int LOOPER=2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        // The check and the two-second wait run on this thread, so the welcome layout stays on
        // screen without blocking the UI.
        final Thread timer = new Thread(){
            public void run(){
                // With no network the thread only posts LOOPER and ends, and nothing retries, so
                // the user stays on this screen with a toast.
                if(!NetWorkCheckUtils.isNetworkAvailable(WelcomeActivity.this)){
                    mHandler.sendEmptyMessage(LOOPER);
                }else{
                    try {
                        sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally{
                        // The finally block runs even if sleep is interrupted, so this branch is
                        // reached once the network check passes, unless the user has left.
                        if(isFinishing()){
                            return;
                        }
                        splog = getSharedPreferences("0",MODE_PRIVATE);
                        String isLog = splog.getString("0", "");
                        // Only the exact value "1" counts as logged in; an absent preference reads
                        // as "" and leads to LoginActivity.
                        if(!TextUtils.isEmpty(isLog)&&"1".equals(isLog)){
                            sptoken = getSharedPreferences("user_token", MODE_PRIVATE);
                            String token = sptoken.getString("user_token", "");

                            spuid = getSharedPreferences("user_id", MODE_PRIVATE);
                            String uid = spuid.getString("user_id", "");

                            tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                            String device = tm.getDeviceId();
                            // The reply for this thread arrives later in mHandler, and the timer
                            // thread ends without waiting for it.
                            LoginThread et = new LoginThread(token,device,uid);
                            et.start();
                        }else{
                            Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                            this.interrupt();
                        }
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * Built as an Activity field on the main thread, so messages from the timer thread and
     * LoginThread are handled on the UI thread.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELF_LOGIN_URL:
                    String jo_str = (String) msg.obj;
                    if (!TextUtils.isEmpty(jo_str)) {
                        WechatUrl giu = HttpUtil.fromJson(jo_str, WechatUrl.class);
                        String wechatStatus = giu.getStatus();
                        if (!TextUtils.isEmpty(wechatStatus)) {
                            switch (wechatStatus) {
                                case "1":
                                    // Success stores uid, header image, user name and token, each
                                    // in its own file through saveValue, where later readers such
                                    // as WebViewActivity.requestShare find them. MainActivity then
                                    // replaces this screen.
                                    saveValue("user_id",giu.getUid());
                                    saveValue("headerimg",giu.getHeader_img());
                                    saveValue("user_name",giu.getUsername());
                                    saveValue("user_token",giu.getToken());
                                    Intent intent1 = new Intent(WelcomeActivity.this,MainActivity.class);
                                    startActivity(intent1);
                                    finish();
                                    break;
                                case "0":
                                    Intent intent2 = new Intent(WelcomeActivity.this,LoginActivity.class);
                                    startActivity(intent2);
                                    finish();
                                    break;
                                case "-100000":
                                    Toast.makeText(WelcomeActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                                    Intent intent3 = new Intent(WelcomeActivity.this,LoginActivity.class);
                                    startActivity(intent3);
                                    finish();
                                    break;
                                case "-333":
                                    Toast.makeText(WelcomeActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                                    Intent intent4 = new Intent(WelcomeActivity.this,LoginActivity.class);
                                    startActivity(intent4);
                                    finish();
                                    break;
                                case "-666":
                                    Toast.makeText(WelcomeActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                                    Intent intent5 = new Intent(WelcomeActivity.this,LoginActivity.class);
                                    startActivity(intent5);
                                    finish();
                                    break;
                                // Status "2" only shows a toast and does not navigate, so the user
                                // stays on the welcome screen. An unlisted status does nothing at
                                // all.
                                case "2":
                                    Toast.makeText(WelcomeActivity.this, "账号异常，请联系客服。", Toast.LENGTH_SHORT).show();
                                    break;
                                case "-20000":
                                    Toast.makeText(WelcomeActivity.this, "此账号已被封号！", Toast.LENGTH_SHORT).show();
                                    Intent intent8 = new Intent(WelcomeActivity.this,LoginActivity.class);
                                    startActivity(intent8);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case LOOPER:
                    Toast.makeText(WelcomeActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Writes one string into a preference file named after the key, under that same key. commit
     * writes synchronously, so the value is stored before MainActivity starts.
     */
    private void saveValue(String key,String value){
        SharedPreferences sp = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor =sp.edit();
        editor.putString(key, value);
        editor.commit();
    }
    //自动登录线程
    class LoginThread extends Thread {
        private String device;
        private String uid;
        private String token;

        public LoginThread(String token,String device,String uid) {
            this.device = device;
            this.uid = uid;
            this.token = token;
        }
        public void run() {
            // The network is checked again because time has passed since the timer's check. If it
            // is down now, or the post returns an empty string, LOOPER shows the no-network toast
            // and the screen stays as it is.
            if(NetWorkCheckUtils.isNetworkAvailable(WelcomeActivity.this)){
                String result = HttpUtil.post(HttpUtil.IPLOGIN, new BasicNameValuePair("uid", uid)
                        , new BasicNameValuePair("device", device)
                        , new BasicNameValuePair("token", token));
                if(!TextUtils.isEmpty(result)){
                    Message msg = new Message();
                    msg.what = SELF_LOGIN_URL;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                    Log.i("liuhang","-------自动登录------"+result);
                    return;
                }
            }
            mHandler.sendEmptyMessage(LOOPER);
        }
    }
}
