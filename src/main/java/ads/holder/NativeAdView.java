/*
 * Base view for a native ad laid out in a RelativeLayout: subclasses supply the headline, body,
 * call-to-action, icon and media views plus the call-to-action typeface, and fill them in
 * populate.
 */
package ads.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;

public abstract class NativeAdView extends RelativeLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public abstract void populate();

    public abstract TextView getBodyView();

    public abstract TextView getCallToActionView();

    public abstract Typeface getCallToActionTypeface();

    public abstract ImageView getIconView();

    public abstract MediaView getMediaView();

    public abstract TextView getHeadlineView();
}
