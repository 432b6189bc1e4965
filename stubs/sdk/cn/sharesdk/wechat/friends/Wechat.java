// Stand-in for ShareSDK's Wechat platform: the real SDK is not served by any registry.
// Only the platform name that OnekeyShare.setPlatform takes is needed.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
