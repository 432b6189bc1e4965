/*
 * Application subclass that, when the process starts, creates the WeChat OpenSDK API handle,
 * registers the app ID with it and keeps it in the static wx_api field for other classes.
 */
package com.welbevik.newshare.newshareapply.activity;

import com.mob.MobApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends MobApplication {
	// IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI wx_api = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
    	wx_api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
    	wx_api.registerApp("WX_APP_ID_PLACEHOLDER");
	}
	
}
