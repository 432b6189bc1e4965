// Stand-in for ShareSDK's QZone platform: the real SDK is not served by any registry.
// Only the platform name that OnekeyShare.setPlatform takes is needed.
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
