/*
 * Stand-in for the WeChat OpenSDK (sign-in and share), which no registry serves: the WeChat app's answer; errCode 0 is success.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
