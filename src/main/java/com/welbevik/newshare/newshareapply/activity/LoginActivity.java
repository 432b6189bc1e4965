/*
 * Login screen that asks WeChat for authorization when the button is tapped, and closes itself
 * once a login has been remembered. The request goes out through App.wx_api. When the screen is
 * later stopped with the remembered flag equal to "1", onStop finishes it.
 */
package com.welbevik.newshare.newshareapply.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.welbevik.newshare.newshareapply.R;
import com.welbevik.newshare.newshareapply.util.AppStrStatic;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 登录页：微信授权登录，授权结果回到WXEntryActivity
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        findViewById(R.id.bt_login).setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 登录成功后主页已盖住登录页，关闭登录页，从主页返回时直接离开
        String login = AppStrStatic.SHARE_PREFER_REMEMBER_LOGIN;
        // The flag is stored in a preference file named by the same constant as its key. Any value
        // other than "1", including a missing one, keeps this screen alive.
        if ("1".equals(getSharedPreferences(login, 0).getString(login, ""))) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // 请求微信授权，拿到code后由WXEntryActivity登录
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "newshare_login";
                App.wx_api.sendReq(req);
                break;
        }
    }
}
