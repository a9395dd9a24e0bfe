/*
 * Stand-in for the ad-mediation SDK, which no registry serves: one ad slot request.
 */
package com.bytedance.msdk.api;

public class AdSlot {
    private final TTRequestExtraParams requestParam;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;
    private final int adType;

    public AdSlot(TTRequestExtraParams requestParam, int imgAcceptedWidth, int imgAcceptedHeight, int adType) {
        this.requestParam = requestParam;
        this.imgAcceptedWidth = imgAcceptedWidth;
        this.imgAcceptedHeight = imgAcceptedHeight;
        this.adType = adType;
    }

    public TTRequestExtraParams getReuestParam() {
        return requestParam;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public int getAdType() {
        return adType;
    }
}
