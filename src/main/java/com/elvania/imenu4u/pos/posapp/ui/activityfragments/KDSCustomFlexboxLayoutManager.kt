package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import android.content.Context

import com.google.android.flexbox.FlexboxLayoutManager

/**
 * Lays the kitchen screen's tickets out in wrapping columns on tablets in landscape and on the
 * 18-inch tablet.
 */
class KDSCustomFlexboxLayoutManager(context: Context, flexDirection: Int, flexWrap: Int) : FlexboxLayoutManager(context, flexDirection, flexWrap)
