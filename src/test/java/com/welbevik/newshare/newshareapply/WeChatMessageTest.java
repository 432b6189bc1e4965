/*
 * Robolectric tests that start WXEntryActivity the way WeChat would, with a message kind and ext
 * info under the extra keys WXApiStandIn defines. A get message must start WelcomeActivity, and a
 * show message must toast its ext info. In both cases the entry activity finishes.
 */
package com.welbevik.newshare.newshareapply;

import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXApiStandIn;
import com.welbevik.newshare.newshareapply.activity.WelcomeActivity;
import com.welbevik.newshare.newshareapply.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat starts WXEntryActivity with a message. */
public class WeChatMessageTest extends AppTestBase {

    private WXEntryActivity fromWeChat(String kind) {
        Intent message = new Intent(app, WXEntryActivity.class)
                .putExtra(WXApiStandIn.EXTRA_KIND, kind)
                .putExtra(WXApiStandIn.EXTRA_EXT_INFO, "来自微信的消息");
        return Robolectric.buildActivity(WXEntryActivity.class, message).setup().get();
    }

    @Test
    public void getMessageRelaunchesTheApp() {
        WXEntryActivity entry = fromWeChat(WXApiStandIn.KIND_GET);
        assertEquals(WelcomeActivity.class.getName(), started(entry));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void showMessageToastsItsExtInfo() {
        WXEntryActivity entry = fromWeChat(WXApiStandIn.KIND_SHOW);
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }
}
