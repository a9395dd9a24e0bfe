/*
 * Stand-in for the ad-mediation SDK, which no registry serves: an ad network's credentials given by the developer.
 */
package com.bytedance.msdk.api.v2;

public class GMNetworkRequestInfo {
    private final int adNetworkFlatFromId;
    private final String appId;
    private final String appKey;

    public GMNetworkRequestInfo(int adNetworkFlatFromId, String appId, String appKey) {
        this.adNetworkFlatFromId = adNetworkFlatFromId;
        this.appId = appId;
        this.appKey = appKey;
    }

    public int getAdNetworkFlatFromId() {
        return adNetworkFlatFromId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
