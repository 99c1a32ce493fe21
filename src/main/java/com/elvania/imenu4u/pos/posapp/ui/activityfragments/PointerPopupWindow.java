package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup shown under a view with a pointer image above its content pointing at that view (the
 * filter popups of the closed orders and the reservations). The background given is drawn behind
 * the content only, so the pointer stands out above it.
 */
public class PointerPopupWindow extends PopupWindow {

	/** CENTER_FIX: the popup is centred under the view (kept on the screen), the pointer at the view's centre. */
	public enum AlignMode {
		CENTER_FIX
	}

	private LinearLayout container;
	private ImageView pointerView;
	private FrameLayout contentHolder;
	private AlignMode alignMode = AlignMode.CENTER_FIX;

	public PointerPopupWindow(Context context, int width, int height) {
		super(width, height);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		pointerView = new ImageView(context);
		container.addView(pointerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentHolder = new FrameLayout(context);
		container.addView(contentHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		super.setContentView(container);
		// A background on the window itself lets an outside touch dismiss it.
		super.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void setContentView(View contentView) {
		// PopupWindow's constructor sets a null content before the holder exists.
		if (contentHolder == null) {
			super.setContentView(contentView);
			return;
		}
		contentHolder.removeAllViews();
		if (contentView != null) {
			contentHolder.addView(contentView);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (contentHolder == null) {
			super.setBackgroundDrawable(background);
			return;
		}
		contentHolder.setBackground(background);
	}

	public void setPointerImageRes(int resId) {
		pointerView.setImageResource(resId);
	}

	public void setAlignMode(AlignMode alignMode) {
		this.alignMode = alignMode;
	}

	public void showAsPointer(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
		int popupWidth = getWidth() > 0 ? getWidth() : screenWidth;
		int anchorCenterX = location[0] + anchor.getWidth() / 2;

		int x = anchorCenterX - popupWidth / 2;
		if (alignMode == AlignMode.CENTER_FIX) {
			x = Math.max(0, Math.min(x, screenWidth - popupWidth));
		}
		pointerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		LinearLayout.LayoutParams pointerParams = (LinearLayout.LayoutParams) pointerView.getLayoutParams();
		pointerParams.leftMargin = Math.max(0, anchorCenterX - x - pointerView.getMeasuredWidth() / 2);
		pointerView.setLayoutParams(pointerParams);

		showAtLocation(anchor, Gravity.TOP | Gravity.START, x, location[1] + anchor.getHeight());
	}
}
