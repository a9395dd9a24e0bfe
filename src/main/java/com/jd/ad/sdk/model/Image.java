/*
 * Holds one image entry of an ad item, its id and url, built from a JSON object by fromJson.
 */
package com.jd.ad.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class Image {
    private String id;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    // 物料图片地址
    private String url;

    @NonNull
    @Override
    public String toString() {
        return "JADImage{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null for a null object, which AdItem.fromJson passes in for imgs elements that are
     * not objects. Missing keys become empty strings.
     */
    public static Image fromJson(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }

        Image image = new Image();
        image.setId(json.optString("id"));
        image.setUrl(json.optString("url"));
        return image;
    }
}
