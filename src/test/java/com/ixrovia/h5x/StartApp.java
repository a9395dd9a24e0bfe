/*
 * Runs under JUnit only so that Robolectric can host the app, and prints the URL the page's
 * WebView last loaded and the names of the handlers registered on the activity's bridge.
 */
package com.ixrovia.h5x;

import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: README's start command. Robolectric, as the host, creates the manifest's Application
 * and launches H5XActivity; this prints what the WebView loaded and the bridge's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Page page = new Page();
        System.out.println("Loaded: " + page.web().getLastLoadedUrl());
        // The TreeSet sorts the handler names, so the printout has a fixed order whatever the
        // map's own order is.
        System.out.println("Handlers: " + new TreeSet<>(page.activity.jsBridge.registry.handlers.keySet()));
    }
}
