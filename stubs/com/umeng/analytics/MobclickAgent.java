/*
 * Stand-in for the analytics SDK, which no registry serves. There is no analytics server here: it
 * keeps what it is told, one line a call, in records.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each call here only appends a line to records and sends nothing, unlike Umeng's agent, which
 * reports to its analytics servers.
 */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static final List<String> records = new ArrayList<>();
    public static PageMode pageMode = PageMode.AUTO;

    public static void onEvent(Context context, String eventId) {
        records.add("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        records.add("event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        records.add("event " + eventId + " " + new TreeMap<>(values));
    }

    public static void onPageStart(String page) {
        records.add("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        records.add("pageEnd " + page);
    }

    public static void onResume(Context context) {
        records.add("resume");
    }

    public static void onPause(Context context) {
        records.add("pause");
    }

    public static void onKillProcess(Context context) {
        records.add("killProcess");
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
