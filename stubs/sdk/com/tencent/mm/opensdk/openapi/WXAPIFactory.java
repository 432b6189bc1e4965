// Stand-in for the WeChat OpenSDK's WXAPIFactory: the real WeChat app and sign-in service cannot be had here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context);
    }
}
