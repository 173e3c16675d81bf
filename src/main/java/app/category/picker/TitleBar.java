/*
 * A horizontal bar that inflates its title layout into itself and sets a fixed background colour.
 * The left button calls the activity's back handling and is shown, while the right button is
 * hidden. The title can be set from a resource or a string.
 */
package app.category.picker;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.ColorIds;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ViewUtilsKt;
import app.ui.base.BaseActivity;

@SuppressLint("ViewConstructor")
public final class TitleBar extends LinearLayout {

	public final View rootView;
	
	public final View leftButton;
	
	public final View rightButton;
	
	public final TextView titleView;
	
	public TitleBar(final BaseActivity activity) {
		super(activity);
		// With attachToRoot true, inflate returns the root passed in, so rootView is this bar
		// itself.
		this.rootView = LayoutInflater.from(this.getContext()).inflate(LayoutIds.titleBar, this, true);
		this.titleView = this.rootView.findViewById(IconIds.title_text);
		this.leftButton = this.rootView.findViewById(IconIds.leftButton);
		this.rightButton = this.rootView.findViewById(IconIds.rightButton);
		this.setBackgroundColor(ContextCompat.getColor(this.getContext(), ColorIds.titleBarBackground));
		this.leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View clicked) {
					activity.onBackPressed();
				}
			});	
		ViewUtilsKt.show(this.leftButton);
		ViewUtilsKt.hide(this.rightButton);
	}
	
	public final void setTitle(int titleRes) {
		// getText keeps any styling in the resource text, unlike getString.
		this.titleView.setText(this.getContext().getText(titleRes));
	}
	
	public final void setTitle(String title) {
		this.titleView.setText(title);
	}
}
