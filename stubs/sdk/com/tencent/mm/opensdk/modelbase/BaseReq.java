// Stand-in for the WeChat OpenSDK's BaseReq: the real WeChat app and sign-in service cannot be had here.
package com.tencent.mm.opensdk.modelbase;

/** A request this app sends to WeChat. */
public abstract class BaseReq {
}
