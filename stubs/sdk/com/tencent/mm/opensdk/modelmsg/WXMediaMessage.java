// Stand-in for the WeChat OpenSDK's WXMediaMessage: the real WeChat app and sign-in service cannot be had here.
package com.tencent.mm.opensdk.modelmsg;

/** A message passed between WeChat and this app; the content is in mediaObject. */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** The kinds of content a message can carry. */
    public interface IMediaObject {
    }
}
