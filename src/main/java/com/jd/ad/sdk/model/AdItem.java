/*
 * Holds one ad creative parsed from a JSON object: its text, click and deep-link targets, image
 * and video addresses, and lists of exposure and click-monitor URLs. The constructor is private,
 * so fromJson is the only way to build an item. fromJson copies the string fields with optString,
 * so an absent key becomes an empty string rather than null. It turns the imgs, exposal_urls and
 * click_monitor_urls arrays into lists that are non-null but may be empty. The setters stay
 * public, so callers can overwrite any field after parsing, including putting null back into a
 * list.
 */
package com.jd.ad.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItem {

    private static final String CLICK_URL_UNESC = "%%CLICK_URL_UNESC%%";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";

    private String title;
    private String desc;
    private String id;
    /**
     * The single click_url value, read back through getClickUrl2 rather than getClickUrl.
     */
    private String clickUrl;
    private String dplUrl;
    /**
     * Filled from click_monitor_urls and returned by getClickUrl;
     * AdResponse.decodeClickMonitorUrls reads it from there.
     */
    private List<String> clickMonitorUrls;
    private String mediaStyle;
    private String img;//图片地址
    private List<Image> images;//图片地址列表
    private String video;//视频地址
    private String videoStartUrl; //视频开始播放
    private String videoValidUrl; //视频有效播放
    private String videoFinishUrl; //视频播放完成

    private String downloadUrl;
    private String adResource;
    private List<String> exposalUrls;//曝光链接

    private AdItem() {}

    public void setClickMonitorUrls(List<String> clickMonitorUrls) {
        this.clickMonitorUrls = clickMonitorUrls;
    }

    /**
     * Returns the click-monitor URL list, not the click_url string.
     */
    public List<String> getClickUrl() {
        return clickMonitorUrls;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaStyle(String mediaStyle) {
        this.mediaStyle = mediaStyle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getMediaStyle() {
        return mediaStyle;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoFinishUrl() {
        return videoFinishUrl;
    }

    public String getVideoStartUrl() {
        return videoStartUrl;
    }

    public String getVideoValidUrl() {
        return videoValidUrl;
    }

    /**
     * The labels in the output match the JSON keys that fromJson reads, so a logged item can be
     * compared directly with the raw payload.
     */
    @NonNull
    @Override
    public String toString() {
        return "JadItem{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", id='" + id + '\'' +
                ", click_url='" + clickUrl + '\'' +
                ", dpl_url='" + dplUrl + '\'' +
                ", img='" + img + '\'' +
                ", imgs=" + images +
                ", video='" + video + '\'' +
                ", ad_resource='" + adResource + '\'' +
                ", exposal_urls=" + exposalUrls +
                ", click_monitor_urls=" + clickMonitorUrls +
                ", media_style='" + mediaStyle + '\'' +
                ", download_url='" + downloadUrl + '\'' +
                ", video_start_url='" + videoStartUrl + '\'' +
                ", video_valid_url='" + videoValidUrl + '\'' +
                ", video_finish_url='" + videoFinishUrl + '\'' +
                '}';
    }

    public String getAdResource() {
        return adResource;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl2() {
        return clickUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDplUrl(String dplUrl) {
        this.dplUrl = dplUrl;
    }

    public String getDplUrl() {
        return dplUrl;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public List<String> getExposalUrls() {
        return exposalUrls;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoFinishUrl(String videoFinishUrl) {
        this.videoFinishUrl = videoFinishUrl;
    }

    public void setVideoStartUrl(String videoStartUrl) {
        this.videoStartUrl = videoStartUrl;
    }

    public void setVideoValidUrl(String videoValidUrl) {
        this.videoValidUrl = videoValidUrl;
    }

    public void setAdResource(String adResource) {
        this.adResource = adResource;
    }

    public void setExposalUrls(List<String> exposalUrls) {
        this.exposalUrls = exposalUrls;
    }


    public void setImages(List<Image> images) {
        this.images = images;
    }

    /**
     * Returns null for a null object; otherwise every key is optional, and each missing string key
     * yields an empty string.
     */
    public static AdItem fromJson(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }

        AdItem adItem = new AdItem();
        adItem.setTitle(json.optString("title"));
        adItem.setDesc(json.optString("desc"));
        adItem.setId(json.optString("id"));
        adItem.setClickUrl(json.optString("click_url"));
        adItem.setDplUrl(json.optString("dpl_url"));
        adItem.setMediaStyle(json.optString("media_style"));
        adItem.setDownloadUrl(json.optString("download_url"));
        adItem.setImg(json.optString("img"));

        // Each element goes through Image.fromJson, which gets null from optJSONObject for an
        // element that is not an object, so the list can hold null entries. A missing key or an
        // empty array, such as "imgs": [], leaves a list of size 0, never null.
        JSONArray array = json.optJSONArray("imgs");
        List<Image> images = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                images.add(Image.fromJson(array.optJSONObject(i)));
            }
        }
        adItem.setImages(images);

        adItem.setVideo(json.optString("video"));
        adItem.setAdResource(json.optString("ad_resource"));

        // The array variable is reused for each list. Entries are read with optString, so a
        // numeric entry such as 5 is kept as the text "5".
        array = json.optJSONArray("exposal_urls");
        List<String> exposalUrls = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                exposalUrls.add(array.optString(i));
            }
        }
        adItem.setExposalUrls(exposalUrls);

        // Same pattern as exposal_urls; the result feeds getClickUrl and the decoding helper in
        // AdResponse.
        array = json.optJSONArray("click_monitor_urls");
        List<String> clickMonitorUrls = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                clickMonitorUrls.add(array.optString(i));
            }
        }
        adItem.setClickMonitorUrls(clickMonitorUrls);

        adItem.setVideoStartUrl(json.optString("video_start_url"));
        adItem.setVideoValidUrl(json.optString("video_valid_url"));
        adItem.setVideoFinishUrl(json.optString("video_finish_url"));
        return adItem;
    }
}
