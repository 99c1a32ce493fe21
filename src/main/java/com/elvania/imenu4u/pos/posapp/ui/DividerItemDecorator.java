package com.elvania.imenu4u.pos.posapp.ui;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between the rows of a vertical list, as the kitchen screen's
 * zoomed tickets show their items.
 */
public class DividerItemDecorator extends DividerItemDecoration {

	public DividerItemDecorator(Context context) {
		// VERTICAL draws the divider under each row of a top-to-bottom list.
		super(context, VERTICAL);
	}
}
