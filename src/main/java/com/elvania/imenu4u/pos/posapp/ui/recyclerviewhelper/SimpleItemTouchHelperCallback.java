package com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a list be reordered by a long press and drag: each step of the drag is passed
 * to the adapter's onItemMove, and the row is told when it is picked up (onItemSelected) and let go
 * (onItemClear), where the new order is saved.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final ItemTouchHelperAdapter mAdapter;

	public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		// A long press anywhere on a row starts the drag.
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// A grid can be reordered in every direction, a list only up and down.
		int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
				? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
				: ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		// Swipe flags are 0, so no swipe direction is offered.
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// A row only changes places with a row of the same view type; false leaves both where they
		// are.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		// The adapter's answer decides whether the helper treats the move as done.
		return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// ACTION_STATE_IDLE means nothing is picked up, so onItemSelected only runs when a drag
		// starts.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// super.clearView runs first to reset the row's drag drawing; then the row is told the
		// drag ended.
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemClear();
		}
	}
}
