/*
 * Has no UI of its own: onCreate forwards the launching intent and closes at once, whether or not
 * a plugin took it.
 */
package com.ixrovia.h5x.wxapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.weixin.share.WeiXinPlugin;

import java.lang.ref.WeakReference;

/**
 * WeChat returns here after a sign-in or a share; the intent goes to the WeiXin plugin's api with
 * the plugin as handler.
 */
public class WXEntryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The plugin is held weakly; without it, or before its api exists, the answer is dropped.
        WeakReference<WeiXinPlugin> instance = WeiXinPlugin.instanceRef;
        WeiXinPlugin plugin = instance == null ? null : instance.get();
        if (plugin != null && plugin.api != null) {
            plugin.api.handleIntent(getIntent(), plugin);
        }

        // finish runs on every path, so the activity never stays open after WeChat hands back
        // control.
        finish();
    }
}
