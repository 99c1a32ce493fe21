/*
 * Adapter callbacks for dismissing an item or moving it between positions.
 */
package com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper;

public interface ItemTouchHelperAdapter
{
    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
