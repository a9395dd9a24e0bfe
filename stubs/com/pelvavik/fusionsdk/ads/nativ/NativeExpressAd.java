/*
 * Stand-in for the fusion ad SDK, which no registry serves: a loaded native express ad; its view is the placeholder,
 * which the app lays out itself, and render reports it rendered and shown.
 */
package com.pelvavik.fusionsdk.ads.nativ;

import android.content.Context;
import android.view.View;

import com.pelvavik.fusionsdk.AdPlaceholder;

public class NativeExpressAd {
    private final NativeExpressAdListener listener;
    private View view;

    public NativeExpressAd(Context context, final NativeExpressAdListener listener) {
        this.listener = listener;
        this.view = AdPlaceholder.create(context, () -> listener.onAdClicked(this, view), () -> listener.onAdClosed(this));
    }

    public View getNativeExpressView() {
        return view;
    }

    public void render() {
        listener.onRenderSuccess(this);
        listener.onAdShow(this);
    }
}
