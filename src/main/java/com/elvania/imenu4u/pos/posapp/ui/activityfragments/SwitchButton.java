/*
 * Draws and holds a two-state switch. The checked field is its only state, and only setChecked
 * changes it; toggle and the click listener set in the constructor both go through it. setChecked
 * ignores a value equal to the current one, and otherwise redraws and then notifies the listener,
 * so repeated calls with the same value raise no callback.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.elvania.imenu4u.iserve4u.R;

/**
 * On/off switch of the setup screens: a track with a round thumb, in the theme colour when on and
 * grey when off. A tap toggles it; every change of state, by tap or by setChecked, is reported to
 * the OnCheckedChangeListener.
 */
public class SwitchButton extends View implements Checkable {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SwitchButton view, boolean isChecked);
	}

	private boolean checked;
	private OnCheckedChangeListener onCheckedChangeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(v -> toggle());
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked == checked) {
			return;
		}
		this.checked = checked;
		invalidate();
		if (onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged(this, checked);
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The drawing area is the view minus its padding. The track's corner radius is half its
		// height, which rounds its ends: a 40 px high track gets radius 20.
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float radius = h / 2f;
		paint.setColor(checked ? ContextCompat.getColor(getContext(), R.color.appThemeColor) : Color.LTGRAY);
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The thumb's centre sits one radius in from the right end when checked and from the left
		// when not. Its radius is 3 px less than the track's, so a ring of track colour shows
		// around it.
		float cx = checked ? left + w - radius : left + radius;
		canvas.drawCircle(cx, top + radius, radius - 3f, paint);
	}
}
