// Stand-in for the WeChat SDK BaseReq: a request handed to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * Has no transaction field, unlike WeChat's BaseReq.
 */
public abstract class BaseReq {
}
