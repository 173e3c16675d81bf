/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAd (pre-v20 native
 * formats) and its Image asset. The stand-in SDK never delivers one; the type is what the app's
 * ad slots and views hold.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
