/*
 * Stand-in for the ad-mediation SDK, which no registry serves: the base of an ad network's loader adapter.
 */
package com.bytedance.msdk.adapter;

public abstract class TTAbsAdLoaderAdapter {
}
