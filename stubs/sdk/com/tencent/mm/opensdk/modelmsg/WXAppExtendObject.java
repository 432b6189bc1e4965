// Stand-in for the WeChat OpenSDK's WXAppExtendObject: the real WeChat app and sign-in service cannot be had here.
package com.tencent.mm.opensdk.modelmsg;

/** Message content that is app-defined text, extInfo. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
