/*
 * Built only through fromJson, which walks the "items" array once and converts each element with
 * AdItem.fromJson, keeping the array's order.
 */
package com.jd.ad.sdk.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A bid's "adm": the ad items it carries under "items".
 */
public final class AdMarkup {

    private List<AdItem> adItems;

    /**
     * Returns the list itself, not a copy; for any object made by fromJson it is never null.
     */
    public List<AdItem> getAdItems() {
        return adItems;
    }

    /**
     * Returns null for null input. The item list is empty when "items" is absent or not an array,
     * and holds a null for each element that is not a JSON object.
     */
    public static AdMarkup fromJson(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }
        AdMarkup markup = new AdMarkup();
        JSONArray array = json.optJSONArray("items");
        List<AdItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // One entry per array index, so positions line up with the source: [{...}, 5]
                // gives a list of size 2.
                items.add(AdItem.fromJson(array.optJSONObject(i)));
            }
        }
        markup.adItems = items;
        return markup;
    }
}
