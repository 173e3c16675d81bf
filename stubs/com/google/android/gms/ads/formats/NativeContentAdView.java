/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAdView: a
 * NativeAdView that the content-ad layouts use as their root (inflated from XML) and that records
 * which child shows which asset of the ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View logoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View view) {
        this.logoView = view;
    }
}
