/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController: the video part of a
 * native ad. The stand-in SDK never delivers an ad, so there is never video content to play.
 */
package com.google.android.gms.ads;

public final class VideoController {
    private boolean muted;

    public boolean hasVideoContent() {
        return false;
    }

    public void mute(boolean mute) {
        this.muted = mute;
    }
}
