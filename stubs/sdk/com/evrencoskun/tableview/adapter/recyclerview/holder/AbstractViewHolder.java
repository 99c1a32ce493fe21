// Stand-in for com.evrencoskun.tableview (the TableView widget library, not served): the holder of a
// cell, column header or row header; TableView calls setSelected(UNSELECTED) once a holder is bound,
// so the holder can paint itself.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public enum SelectionState {SELECTED, UNSELECTED, SHADOWED}

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public void setSelected(SelectionState selectionState) {
        itemView.setSelected(selectionState == SelectionState.SELECTED);
    }
}
