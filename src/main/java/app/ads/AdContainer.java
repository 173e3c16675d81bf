/*
 * Base LinearLayout for native ad views: a subclass inflates an ad layout, calls sizeAdView on its
 * image or media view so the height follows screen width, then applies full width and adds the
 * layout as its child. Height is read from display metrics through the context cast to Activity,
 * so only an Activity context works.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AdContainer extends LinearLayout {
    public int adMargin = 16;

    public AdContainer(Context context) {
        super(context);
    }

    public void applyFullWidth(View adView) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
    }

    public void sizeAdView(Context context, View adView) {
        boolean isImageView = adView instanceof ImageView;
        // The cast requires the ad view to sit directly in a RelativeLayout in the inflated
        // layout; any other parent makes it throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        int height = computeAdHeight(context, isImageView);
        params.height = height;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        adView.setLayoutParams(params);
    }

    public void showContainer() {
        setVisibility(View.VISIBLE);
    }

    public final int computeAdHeight(Context context, boolean isImageView) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int margin = getAdMargin();
        float ratio = 1.75f;
        if (isImageView) {
            ratio = 1.9f;
        }
        // Example: a 1080 px wide screen, dpToPx returning 48 for the margin and the video ratio
        // 1.75 give (1080 - 48) / 1.75 = 589.7, truncated to 589; an image with ratio 1.9 gives
        // 543.
        int adHeight = (int) ((metrics.widthPixels - DimensionUtil.dpToPx(context, margin)) / ratio);
        return adHeight;
    }

    public int getAdMargin() {
        return adMargin;
    }

    public void setAdMargin(int adMargin) {
        this.adMargin = adMargin;
    }
}
