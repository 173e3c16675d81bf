/*
 * Builds the view for a native content ad inside this container. The constructor inflates the
 * layout, registers the logo, headline, body, call-to-action and either the media or the image
 * view with NativeContentAdView, and fills them from the ad. It then hands the ad to the view and
 * adds that view full width. Video is muted, and the context must be an Activity because sizing
 * goes through computeAdHeight.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import app.main.DrawableIds2;
import app.main.LayoutRes;

import java.util.List;

public class NativeContentAdView2 extends AdContainer {
    public NativeContentAdView2(Context context, NativeContentAd nativeAd) {
        super(context);
        populateContentAdView(context, nativeAd);
    }

    public final void populateContentAdView(Context context, NativeContentAd ad) {
        // Inflated with no root, so layout params from the XML root are dropped; applyFullWidth
        // sets them before the view is added.
        @SuppressLint("InflateParams")
        NativeContentAdView contentAdView = (NativeContentAdView) LayoutInflater.from(context).inflate(LayoutRes.nativeContentAd, null, false);

        final VideoController vc = ad.getVideoController();
        vc.mute(true);

        contentAdView.setLogoView(contentAdView.findViewById(DrawableIds2.adIcon));
        contentAdView.setHeadlineView(contentAdView.findViewById(DrawableIds2.adHeadline));
        contentAdView.setBodyView(contentAdView.findViewById(DrawableIds2.adBody));

        final ImageView imageView = contentAdView.findViewById(DrawableIds2.adImage);
        final MediaView mediaView = contentAdView.findViewById(DrawableIds2.adMedia);
        contentAdView.setCallToActionView(contentAdView.findViewById(DrawableIds2.adCallToAction));
        contentAdView.findViewById(DrawableIds2.adStars).setVisibility(View.INVISIBLE);

        // Exactly one of the media view and the image view is registered and sized. The other is
        // set to GONE.
        if (vc.hasVideoContent()) {
            contentAdView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
            sizeAdView(context, mediaView);
        } else {
            contentAdView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            final List<NativeAd.Image> images = ad.getImages();
            // With no images the image view stays empty but still takes its computed height.
            if (!images.isEmpty()) {
                Drawable drawable = images.get(0).getDrawable();
                imageView.setImageDrawable(drawable);
            }
            sizeAdView(context, imageView);
        }

        // The bar gets five stars but ends up GONE, so it never shows or takes space.
        RatingBar ratingBar = contentAdView.findViewById(DrawableIds2.adStars);
        ratingBar.setRating(5.0f);
        ratingBar.setVisibility(View.GONE);

        TextView headlineView = (TextView) contentAdView.getHeadlineView();
        // Only the headline is null-checked; the body and call-to-action casts need those ids in
        // the layout as a TextView and a Button.
        if (headlineView != null) {
            headlineView.setText(ad.getHeadline());
        }
        ((TextView) contentAdView.getBodyView()).setText(ad.getBody());
        contentAdView.getBodyView().setVisibility(View.VISIBLE);
        ((Button) contentAdView.getCallToActionView()).setText(ad.getCallToAction());

        // A missing logo hides its view instead of leaving an empty space.
        if (ad.getLogo() == null) {
            contentAdView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) contentAdView.getLogoView()).setImageDrawable(ad.getLogo().getDrawable());
        }

        // Called after every asset view is registered and filled, so the SDK knows which views
        // make up the ad.
        contentAdView.setNativeAd(ad);

        applyFullWidth(contentAdView);
        addView(contentAdView);
    }
}
