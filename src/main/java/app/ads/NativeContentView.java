/*
 * Builds the on-screen view for a native content ad and adds it to this AdContainer, following the
 * same steps as the app-install view but with content-ad assets. The constructor runs populateView
 * immediately, so the container is filled once constructed. The ad's logo goes into the view with
 * id ad_icon, and the layout's star rating view is hidden. Exactly one of the media view and main
 * image is registered and sized through AdContainer's sizeAdView before the view is bound and
 * added.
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
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import app.R;

import java.util.List;

public class NativeContentView extends AdContainer {

    public NativeContentView(Context ctx, NativeContentAd nativeAd) {
        super(ctx);
        populateView(ctx, nativeAd);
    }

    @SuppressLint("InflateParams")
    public final void populateView(Context ctx, NativeContentAd nativeAd) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        NativeContentAdView adView =
                (NativeContentAdView) inflater.inflate(R.layout.ad_content, null, false);
        VideoController videoController = nativeAd.getVideoController();

        // The logo asset is shown in the view whose id is ad_icon.
        adView.setLogoView(adView.findViewById(R.id.ad_icon));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));

        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        View starRatingView = adView.findViewById(R.id.ad_stars);
        // INVISIBLE keeps the rating's space in the layout, unlike the GONE used for the media and
        // logo views.
        starRatingView.setVisibility(View.INVISIBLE);

        // Exactly one of the media view and the main image stays visible, chosen by
        // videoController.hasVideoContent().
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(GONE);

            sizeAdView(ctx, mediaView);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(GONE);

            List<NativeAd.Image> images = nativeAd.getImages();

            // With no images the image view stays empty but is still registered and sized.
            if (!images.isEmpty()) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }

            sizeAdView(ctx, mainImageView);
        }

        TextView headlineView = (TextView) adView.getHeadlineView();
        // Only the headline is null-checked; body and call-to-action views are cast and written
        // without checks.
        if (headlineView != null) {
            headlineView.setText(nativeAd.getHeadline());
        }
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing logo hides the logo view.
        if (nativeAd.getLogo() == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(nativeAd.getLogo().getDrawable());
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
