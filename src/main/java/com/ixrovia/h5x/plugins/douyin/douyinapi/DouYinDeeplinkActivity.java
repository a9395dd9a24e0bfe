/*
 * Forwards the launching intent's data URI to the DouyinLoginModule held by its static weak
 * reference, if that module is still alive, and then closes.
 */
package com.ixrovia.h5x.plugins.douyin.douyinapi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.bridge.douyin.DouyinLoginModule;
import fusion.uri.UriCallback;

import java.lang.ref.WeakReference;

/**
 * 为了兼容抖音api, 承载抖音api的返回处理
 */
public class DouYinDeeplinkActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeakReference<DouyinLoginModule> instance = DouyinLoginModule.instance;
        UriCallback douyinLogin = instance == null ? null : instance.get();
        if (douyinLogin != null) {
            douyinLogin.handleUri(getIntent().getData());
        }

        // This runs even when no module is alive, so the activity never stays open.
        finish();
    }

}
