/*
 * Overrides createPlugins from H5XApplication to return a fixed, ordered list of this app's
 * plugins. The tests find the toast plugin at index 0, not among these.
 */
package com.ixrovia.h5x;

import app.bridge.device.DeviceModule;
import app.bridge.douyin.DouyinLoginModule;
import app.device.util.AppConfig;
import app.module.net.NetModule;
import app.module.push.PushModule;
import app.module.runtime.RuntimeModule;
import app.module.statistic.StatisticModule;
import app.weixin.share.WeiXinPlugin;
import fusion.handler.FusionAdPlugin;
import h5x.app.H5XApplication;
import h5x.assets.AssetsHandler;
import h5x.app.plugin.H5XPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application named in the manifest: the shell with every plugin after ToastPlugin.
 */
public class H5XApp extends H5XApplication {

    @Override
    public List<H5XPlugin> createPlugins() {
        // A new list and new plugin objects on every call, so each call hands back distinct
        // instances.
        List<H5XPlugin> plugins = new ArrayList<>();
        plugins.add(new DeviceModule());
        plugins.add(new RuntimeModule());
        plugins.add(new NetModule());
        plugins.add(new PushModule());
        plugins.add(new AssetsHandler());
        plugins.add(new WeiXinPlugin());
        plugins.add(new DouyinLoginModule());
        plugins.add(new FusionAdPlugin());
        // The CHANNEL meta-data value is passed as is, which is null when the manifest lacks it.
        plugins.add(new StatisticModule(AppConfig.getMetaData(this, "CHANNEL")));
        return plugins;
    }
}
