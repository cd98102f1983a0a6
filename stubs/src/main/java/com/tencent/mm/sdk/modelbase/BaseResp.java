// Stand-in for the WeChat SDK BaseResp: WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

/**
 * Has no errCode, unlike WeChat's BaseResp.
 */
public abstract class BaseResp {
}
