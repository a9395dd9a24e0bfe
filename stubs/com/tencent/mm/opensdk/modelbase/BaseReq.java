/*
 * Stand-in for the WeChat OpenSDK (sign-in and share), which no registry serves: a request handed to the WeChat app; it writes its fields as the intent's extras.
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    public abstract void toBundle(Bundle extras);
}
