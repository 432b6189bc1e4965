// Stand-in for ShareSDK's WechatMoments platform: the real SDK is not served by any registry.
// Only the platform name that OnekeyShare.setPlatform takes is needed.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
