/*
 * Parses a bid response text into a tree of AdResponse, SeatBid, Bid and ad markup, and offers
 * static helpers that walk that tree. The price and item helpers read only the first bid of the
 * seat bid. extractPrice gives 0.0 and extractAdItems gives null when the response, seat bid or
 * bid list along that chain is missing. decodeClickMonitorUrls and toExposalUrlArray turn an
 * AdItem's URL lists into arrays; only the first passes them through UrlCipher with the given key.
 */
package com.jd.ad.sdk.model;

import com.jd.ad.sdk.crypto.CipherKey;
import com.jd.ad.sdk.util.UrlCipher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponse {

    private int code;
    private String msg;
    private String id;
    private String bidid;
    private SeatBid seatbid;

    private AdResponse() {}

    /**
     * Throws JSONException when text is not a JSON object, or when seatbid is present but has no
     * bid array, because SeatBid.fromJson uses getJSONArray. A missing statuscode gives code 0,
     * and a missing seatbid leaves seatbid null.
     */
    public static AdResponse fromJson(String text) throws JSONException {
        AdResponse info = new AdResponse();
        try {
            JSONObject jsonObject = new JSONObject(text);
            info.setCode(jsonObject.optInt("statuscode"));
            info.setMsg(jsonObject.optString("msg"));
            info.setId(jsonObject.optString("id"));
            info.setBidid(jsonObject.optString("bidid"));
            info.setSeatbid(SeatBid.fromJson(jsonObject.optJSONObject("seatbid")));
        } catch (JSONException e) {
            throw e;
        }
        return info;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public SeatBid getSeatbid() {
        return seatbid;
    }

    public int getCode() {
        return code;
    }

    public String getBidid() {
        return bidid;
    }

    public void setId(String s) {
        id = s;
    }

    public void setMsg(String s) {
        msg = s;
    }

    public void setCode(int i) {
        code = i;
    }

    public void setSeatbid(SeatBid seatbid) {
        this.seatbid = seatbid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }


    @Override
    public String toString() {
        return "JadResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", id='" + id + '\'' +
                ", bidid='" + bidid + '\'' +
                ", seatbid=" + seatbid +
                '}';
    }

    /**
     * Example: bids [{price: 1.5}, {price: 3}] give 1.5, since only index 0 is read. A first bid
     * with no price key returns NaN, because Bid.fromJson uses optDouble.
     */
    public static double extractPrice(AdResponse response) {
        if (null == response) {
            return 0.0;
        }
        SeatBid seatBid = response.getSeatbid();
        if (null == seatBid) {
            return 0.0;
        }
        List<Bid> bids = seatBid.getBids();
        if (null == bids || bids.isEmpty()) {
            return 0.0;
        }
        Bid bid = bids.get(0);
        if (null == bid) {
            return 0.0;
        }
        return bid.getPrice();
    }

    /**
     * Returns null, not an empty list, when there is no first bid, it has no markup, or its item
     * list is null or empty; otherwise it returns the list that the markup's getAdItems returns.
     */
    public static List<AdItem> extractAdItems(AdResponse adResponse) {
        if (null != adResponse
                && adResponse.getSeatbid() != null
                && adResponse.getSeatbid().getBids() != null
                && !adResponse.getSeatbid().getBids().isEmpty()
                && adResponse.getSeatbid().getBids().get(0).getAdm() != null
                && adResponse.getSeatbid().getBids().get(0).getAdm().getAdItems() != null
                && !adResponse.getSeatbid().getBids().get(0).getAdm().getAdItems().isEmpty()) {
            return adResponse.getSeatbid().getBids().get(0).getAdm().getAdItems();
        } else {
            return null;
        }
    }

    /**
     * Returns null if the item or its click-monitor list is null. Otherwise it copies the list
     * into an array and hands it, with cipherKey, to UrlCipher.decodeUrls, returning that result
     * as is.
     */
    public static String[] decodeClickMonitorUrls(AdItem adItem, CipherKey cipherKey) {
        String[] decodedUrls = null;
        if (null != adItem) {
            List<String> clickMonitorUrls = adItem.getClickUrl();
            if (null != clickMonitorUrls) {
                String[] clickMonitorUrlArray = clickMonitorUrls.toArray(new String[0]);
                decodedUrls = UrlCipher.decodeUrls(clickMonitorUrlArray, cipherKey);
            }
        }
        return decodedUrls;
    }

    /**
     * Follows the same null rule as decodeClickMonitorUrls but does no decoding, so the exposure
     * URLs come back as stored.
     */
    public static String[] toExposalUrlArray(AdItem adItem) {
        String[] exposalUrls = null;
        if (null != adItem) {
            List<String> exposalUrlList = adItem.getExposalUrls();
            if (null != exposalUrlList) {
                exposalUrls = exposalUrlList.toArray(new String[0]);
            }
        }
        return exposalUrls;
    }
}
