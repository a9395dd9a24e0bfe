/*
 * Stand-in for the WeChat OpenSDK (sign-in and share), which no registry serves: request and response types.
 */
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
}
