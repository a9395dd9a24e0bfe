/*
 * Stand-in for the ad-mediation SDK, which no registry serves: one loaded ad with its price (cpm).
 */
package com.bytedance.msdk.base;

public class TTBaseAd {
    private final double cpm;

    public TTBaseAd(double cpm) {
        this.cpm = cpm;
    }

    public double getCpm() {
        return cpm;
    }
}
