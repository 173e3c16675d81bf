/*
 * Binds a native ad layout to the view accessors that the base ad holder expects. The constructor
 * inflates the layout once into this view and keeps the returned root. Every getter then finds its
 * child in that root by id and casts it, repeating the lookup on each call instead of caching it.
 * populate only hides the icon container, so the icon area stays collapsed whatever the ad
 * supplies.
 */
package app.ads.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;

import org.jetbrains.annotations.NotNull;

import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ViewUtilsKt;
import app.ui.font.MontserratFonts;

public final class NativeAdView extends ads.holder.NativeAdView {

    public final View rootView;
    public NativeAdView(@NotNull Context context) {
        super(context);
        // With attachToRoot set to true, inflate returns the parent passed in, so rootView is this
        // holder itself and the getters search its newly inflated children.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.native_ad_view, this, true);
    }

    @Override
    public void populate() {
        View iconHolder = this.rootView.findViewById(IconIds.ad_icon_holder);
        ViewUtilsKt.hide(iconHolder);
    }

    @Override
    @NotNull
    public TextView getBodyView() {
        View body = this.rootView.findViewById(IconIds.ad_body);
        return (TextView)body;
    }

    @Override
    @NotNull
    public Typeface getCallToActionTypeface() {
        // The call-to-action typeface comes from the shared font object in its semibold style.
        return MontserratFonts.INSTANCE.typefaceFor(MontserratFonts.FontStyle.SEMIBOLD);
    }

    @Override
    @NotNull
    public TextView getCallToActionView() {
        View callToAction = this.rootView.findViewById(IconIds.ad_call_to_action);
        return (TextView)callToAction;
    }

    @Override
    @NotNull
    public TextView getHeadlineView() {
        View headline = this.rootView.findViewById(IconIds.ad_headline);
        return (TextView)headline;
    }

    @Override
    @NotNull
    public ImageView getIconView() {
        View icon = this.rootView.findViewById(IconIds.ad_icon);
        return (ImageView)icon;
    }

    @Override
    @NotNull
    public MediaView getMediaView() {
        View media = this.rootView.findViewById(IconIds.ad_media);
        return (MediaView)media;
    }

}
