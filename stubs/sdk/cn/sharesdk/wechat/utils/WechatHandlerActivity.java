// Stand-in for ShareSDK's WechatHandlerActivity: the real SDK is not served by any registry.
// WeChat (here WXApiStandIn's extras) starts this activity with a message; onCreate hands it on
// and then closes this invisible hand-over screen. A sign-in answer is left to the subclass.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String kind = intent == null ? null : intent.getStringExtra(WXApiStandIn.EXTRA_KIND);
        if (WXApiStandIn.KIND_GET.equals(kind)) {
            onGetMessageFromWXReq(messageFrom(intent));
            finish();
        } else if (WXApiStandIn.KIND_SHOW.equals(kind)) {
            onShowMessageFromWXReq(messageFrom(intent));
            finish();
        }
    }

    /** WeChat asks this app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat passes this app a message to show. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }

    private static WXMediaMessage messageFrom(Intent intent) {
        WXAppExtendObject object = new WXAppExtendObject();
        object.extInfo = intent.getStringExtra(WXApiStandIn.EXTRA_EXT_INFO);
        return new WXMediaMessage(object);
    }
}
