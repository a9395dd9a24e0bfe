package ads.mediation.util;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_new1.m0;

public class SdkConfig {
    public static final int sdkVersionCode = Integer.parseInt("3.4.0.4".replace(".", ""));
    public static final String sdkInstanceId = m0.c();
    public static boolean enabled = true;

}
