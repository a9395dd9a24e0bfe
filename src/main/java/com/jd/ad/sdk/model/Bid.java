/*
 * Represents one bid from the seat bid: identifiers, ad type, price and the ad markup that carries
 * the creatives. Only fromJson builds it, and its string fields use optString, so missing keys
 * become empty strings.
 */
package com.jd.ad.sdk.model;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class Bid {
    private String id;
    private String impid;
    private String adid;
    // 广告类型
    private String adType;
    // 出价
    private double price;
    // 广告单元(素材)信息
    private AdMarkup adm;

    private Bid() {}

    public String getAdType() {
        return adType;
    }

    public String getAdid() {
        return adid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getImpid() {
        return impid;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "JADBid{" +
                "id='" + id + '\'' +
                ", adid='" + adid + '\'' +
                ", impid='" + impid + '\'' +
                ", ad_type='" + adType + '\'' +
                ", price=" + price +
                ", adm=" + adm +
                '}';
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public AdMarkup getAdm() {
        return adm;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setAdm(AdMarkup adm) {
        this.adm = adm;
    }

    /**
     * price uses optDouble, so a missing or non-numeric price becomes NaN, which
     * AdResponse.extractPrice returns unchanged. AdMarkup.fromJson receives whatever optJSONObject
     * yields, which is null when adm is absent or is not an object.
     */
    public static Bid fromJson(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }

        Bid info = new Bid();

        info.setId(json.optString("id"));
        info.setImpid(json.optString("impid"));
        info.setAdid(json.optString("adid"));
        info.setAdType(json.optString("ad_type"));
        info.setPrice(json.optDouble("price"));
        info.setAdm(AdMarkup.fromJson(json.optJSONObject("adm")));

        return info;
    }
}
