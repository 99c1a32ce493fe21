package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays the kitchen screen's tickets out in one list on phones and on tablets in portrait.
 */
class CustomLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout)
