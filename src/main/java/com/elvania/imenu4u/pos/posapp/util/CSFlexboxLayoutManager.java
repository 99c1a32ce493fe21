package com.elvania.imenu4u.pos.posapp.util;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * The flexbox layout manager the menu category lists of the 18-inch tablet use; the callers set
 * its direction and wrap.
 */
public class CSFlexboxLayoutManager extends FlexboxLayoutManager {

	/**
	 * Only the context constructor exists, so the manager cannot be inflated from XML attributes.
	 */
	public CSFlexboxLayoutManager(Context context) {
		super(context);
	}
}
