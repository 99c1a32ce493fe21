package com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by the owner of the touch helper so a holder can start a drag on demand.
 */
public interface OnStartDragListener
{

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
