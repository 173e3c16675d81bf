/*
 * Builds the on-screen view for a native app-install ad and places it inside this AdContainer. The
 * constructor calls populateView at once. That method inflates the ad layout, registers its asset
 * views with the NativeAppInstallAdView and shows either the video media view or the first image.
 * It then fills headline, call to action, icon and body, binds the ad and adds the view. Sizing of
 * the chosen media view and the full-width layout come from AdContainer's sizeAdView and
 * applyFullWidth.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import app.R;

import java.util.List;

public class NativeAppInstallView extends AdContainer {

    public NativeAppInstallView(Context ctx, NativeAppInstallAd nativeAd) {
        super(ctx);
        populateView(ctx, nativeAd);
    }

    @SuppressLint("InflateParams")
    public final void populateView(Context ctx, NativeAppInstallAd nativeAd) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        NativeAppInstallAdView adView =
                (NativeAppInstallAdView)
                        inflater.inflate(R.layout.ad_app_install, null, false);
        VideoController videoController = nativeAd.getVideoController();

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        // The star rating view is registered, but no rating value is written into it here.
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImage = (ImageView) adView.findViewById(R.id.ad_image);

        // Exactly one of the media view and the main image stays visible. When videoController.hasVideoContent()
        // is true the media view is registered and sized, otherwise the image is.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImage.setVisibility(GONE);

            sizeAdView(ctx, mediaView);
        } else {
            adView.setImageView(mainImage);

            mediaView.setVisibility(GONE);

            List<NativeAd.Image> images = nativeAd.getImages();

            // With no images the image view stays empty but is still registered and sized.
            if (!images.isEmpty()) {
                mainImage.setImageDrawable(images.get(0).getDrawable());
            }

            sizeAdView(ctx, mainImage);
        }

        TextView headLineTextView = (TextView) adView.getHeadlineView();
        // Only the headline is null-checked; the call-to-action and body casts expect the layout
        // to hold TextViews under those ids.
        if (headLineTextView != null) {
            headLineTextView.setText(nativeAd.getHeadline());
        }
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // A missing icon hides the icon view rather than leaving a blank slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        // The body view is made visible whatever its visibility in the layout.
        adView.getBodyView().setVisibility(View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

        applyFullWidth(adView);

        addView(adView);
    }
}
