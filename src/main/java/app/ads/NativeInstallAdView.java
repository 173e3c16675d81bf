/*
 * Builds the view for a native app-install ad inside this container. The constructor inflates the
 * layout, registers the headline, body, call-to-action, icon, star rating and either the media or
 * the image view with NativeAppInstallAdView, and fills them from the ad. It then attaches the ad
 * and adds the view full width. Video is muted, and the context must be an Activity since sizing
 * uses computeAdHeight.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import app.main.DrawableIds2;
import app.main.LayoutRes;

import java.util.List;

public class NativeInstallAdView extends AdContainer {
    public NativeInstallAdView(Context context, NativeAppInstallAd nativeAd) {
        super(context);
        populateAdView(context, nativeAd);
    }

    public final void populateAdView(Context context, NativeAppInstallAd ad) {
        // Inflated without a parent, so the XML root's layout params are lost until applyFullWidth
        // sets MATCH_PARENT width and WRAP_CONTENT height.
        @SuppressLint("InflateParams")
        NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(LayoutRes.nativeInstallAd, null, false);

        final VideoController vc = ad.getVideoController();
        vc.mute(true);

        appInstallAdView.setHeadlineView(appInstallAdView.findViewById(DrawableIds2.adHeadline));
        appInstallAdView.setBodyView(appInstallAdView.findViewById(DrawableIds2.adBody));
        appInstallAdView.setCallToActionView(appInstallAdView.findViewById(DrawableIds2.adCallToAction));
        appInstallAdView.setIconView(appInstallAdView.findViewById(DrawableIds2.adIcon));
        appInstallAdView.setStarRatingView(appInstallAdView.findViewById(DrawableIds2.adStars));

        final MediaView mediaView = appInstallAdView.findViewById(DrawableIds2.adMedia);
        final ImageView imageView = appInstallAdView.findViewById(DrawableIds2.adImage);

        // Exactly one of the media view and the image view is registered and sized. The other is
        // set to GONE.
        if (vc.hasVideoContent()) {
            appInstallAdView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
            sizeAdView(context, mediaView);
        } else {
            appInstallAdView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            final List<NativeAd.Image> images = ad.getImages();
            // An empty image list leaves the image view blank, yet it is still sized to the
            // computed height.
            if (!images.isEmpty()) {
                Drawable drawable = images.get(0).getDrawable();
                imageView.setImageDrawable(drawable);
            }
            sizeAdView(context, imageView);
        }

        TextView headlineView = (TextView) appInstallAdView.getHeadlineView();
        // Only the headline is null-checked; the call-to-action, icon, star and body lookups
        // assume those ids exist in the layout with matching view types.
        if (headlineView != null) {
            headlineView.setText(ad.getHeadline());
        }

        ((Button) appInstallAdView.getCallToActionView()).setText(ad.getCallToAction());

        // An ad without an icon hides the icon view.
        if (ad.getIcon() == null) {
            appInstallAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) appInstallAdView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }

        // Star ratings are always hidden.
        appInstallAdView.getStarRatingView().setVisibility(View.GONE);
        ((TextView) appInstallAdView.getBodyView()).setText(ad.getBody());
        appInstallAdView.getBodyView().setVisibility(View.VISIBLE);
        // Attached only after all asset views are registered and filled, so the SDK ties the ad to
        // them.
        appInstallAdView.setNativeAd(ad);

        applyFullWidth(appInstallAdView);
        addView(appInstallAdView);
    }
}
