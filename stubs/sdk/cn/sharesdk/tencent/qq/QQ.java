// Stand-in for ShareSDK's QQ platform: the real SDK is not served by any registry.
// Only the platform name that OnekeyShare.setPlatform takes is needed.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
