// Stand-in for the WeChat OpenSDK's IWXAPI implementation and for the WeChat app itself:
// the real WeChat app and sign-in service cannot be had here.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * sendReq(SendAuth.Req) answers as WeChat would: it starts the app's .wxapi.WXEntryActivity with
 * the extras below, and handleIntent turns them back into a SendAuth.Resp. The sign-in always
 * succeeds, with a code naming this device's WeChat account.
 */
public class WXApiStandIn implements IWXAPI {
    /** What the intent carries: KIND_AUTH, KIND_GET or KIND_SHOW. */
    public static final String EXTRA_KIND = "newshare.wechat.kind";
    /** For KIND_AUTH: an int, one of BaseResp.ErrCode. */
    public static final String EXTRA_ERR_CODE = "newshare.wechat.errCode";
    /** For KIND_AUTH: the sign-in code. */
    public static final String EXTRA_CODE = "newshare.wechat.code";
    /** For KIND_GET and KIND_SHOW: the message's WXAppExtendObject.extInfo. */
    public static final String EXTRA_EXT_INFO = "newshare.wechat.extInfo";

    public static final String KIND_AUTH = "auth";
    public static final String KIND_GET = "get";
    public static final String KIND_SHOW = "show";

    /** System property naming this device's WeChat account; see account(). */
    public static final String ACCOUNT_PROPERTY = "newshare.wechat.account";

    private final Context context;

    WXApiStandIn(Context context) {
        this.context = context;
    }

    /** This device's WeChat account: the system property, or "wx_" and the device name. */
    public static String account() {
        return System.getProperty(ACCOUNT_PROPERTY, "wx_" + Build.DEVICE);
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendAuth.Req)) {
            return false;
        }
        String packageName = context.getPackageName();
        Intent answer = new Intent()
                .setClassName(packageName, packageName + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_KIND, KIND_AUTH)
                .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                .putExtra(EXTRA_CODE, account());
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !KIND_AUTH.equals(intent.getStringExtra(EXTRA_KIND))) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.code = intent.getStringExtra(EXTRA_CODE);
        handler.onResp(resp);
        return true;
    }
}
