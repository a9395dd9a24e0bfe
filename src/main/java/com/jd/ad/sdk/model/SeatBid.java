/*
 * Wraps the bid array of a response. fromJson turns each element of bid into a Bid and keeps the
 * array order, so index 0 is the bid that the AdResponse helpers read.
 */
package com.jd.ad.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// JADSeatbid
public class SeatBid {
    public List<Bid> getBids() {
        return bids;
    }

    private List<Bid> bids;

    private SeatBid() {}

    @NonNull
    @Override
    public String toString() {
        return "JADSeatbid{" +
                "bid=" + bids +
                '}';
    }

    public void setBids(List<Bid> bids) {
        this.bids = bids;
    }


    public static SeatBid fromJson(@Nullable JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        SeatBid seatBid = new SeatBid();
        List<Bid> bids;
        // Unlike the other parsers, a missing bid key or a non-object element throws JSONException
        // through getJSONArray or getJSONObject, which aborts AdResponse.fromJson. An empty array
        // gives an empty list.
        JSONArray array = json.getJSONArray("bid");
        bids = new ArrayList<>();

        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                bids.add(Bid.fromJson(array.getJSONObject(i)));
            }
        }
        seatBid.setBids(bids);
        return seatBid;
    }
}
