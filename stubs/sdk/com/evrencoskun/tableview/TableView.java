// Stand-in for com.evrencoskun.tableview (the TableView widget library, not served): a table of a
// header row (the adapter's corner view and column headers), a row header column and the cells,
// made from the adapter's view holders in RecyclerViews, so a holder's getAdapterPosition() is its
// column or row as in the library; every row and column is laid out and the table scrolls both
// ways. Clicks and long presses go to the ITableViewListener;
// sortColumn orders the rows (row headers and cells together, in the adapter's own lists) by the
// content of the given column and tells the column headers their sort state.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.evrencoskun.tableview.sort.ISortableModel;
import com.evrencoskun.tableview.sort.SortState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's TableView, which extends FrameLayout and binds only the rows and columns on
 * screen, this stub is a HorizontalScrollView that measures the whole table unbounded both ways.
 * Every row and every cell holder is therefore created and bound at once, and sideways scrolling
 * moves the header row and the body together instead of keeping headers fixed.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TableView extends HorizontalScrollView implements ITableView {

    private AbstractTableAdapter mAdapter;
    private ITableViewListener mTableViewListener;
    private final Map<Integer, SortState> mSortStates = new HashMap<>();
    private final FrameLayout mCornerContainer;
    private final RecyclerView mColumnHeaderRecyclerView;
    private final RecyclerView mRowHeaderRecyclerView;
    private final RecyclerView mCellRecyclerView;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);

        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        mCornerContainer = new FrameLayout(context);
        headerRow.addView(mCornerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mColumnHeaderRecyclerView = newRecyclerView(context, LinearLayoutManager.HORIZONTAL);
        headerRow.addView(mColumnHeaderRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        table.addView(headerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        NestedScrollView body = new NestedScrollView(context) {
            @Override
            protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
                // All rows are laid out (an unbounded height), and scrolled up and down here.
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.measure(getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        };
        LinearLayout bodyRow = new LinearLayout(context);
        bodyRow.setOrientation(LinearLayout.HORIZONTAL);
        mRowHeaderRecyclerView = newRecyclerView(context, LinearLayoutManager.VERTICAL);
        bodyRow.addView(mRowHeaderRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mCellRecyclerView = newRecyclerView(context, LinearLayoutManager.VERTICAL);
        bodyRow.addView(mCellRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(bodyRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        table.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(table, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // All columns are laid out (an unbounded width), and scrolled sideways here.
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height));
    }

    private static RecyclerView newRecyclerView(Context context, int orientation) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        recyclerView.setNestedScrollingEnabled(false);
        return recyclerView;
    }

    public void setAdapter(AbstractTableAdapter tableAdapter) {
        mAdapter = tableAdapter;
        mAdapter.setTableView(this);
        mColumnHeaderRecyclerView.setAdapter(new ColumnHeaderAdapter());
        mRowHeaderRecyclerView.setAdapter(new RowHeaderAdapter());
        mCellRecyclerView.setAdapter(new CellRowAdapter());
        refresh();
    }

    @Override
    public AbstractTableAdapter getAdapter() {
        return mAdapter;
    }

    public void setTableViewListener(ITableViewListener tableViewListener) {
        mTableViewListener = tableViewListener;
    }

    /** Redraws the table from the adapter's items (AbstractTableAdapter.setAllItems calls it). */
    public void refresh() {
        if (mAdapter == null) {
            return;
        }
        if (mCornerContainer.getChildCount() == 0) {
            mCornerContainer.addView(mAdapter.onCreateCornerView(mCornerContainer));
        }
        mColumnHeaderRecyclerView.getAdapter().notifyDataSetChanged();
        mRowHeaderRecyclerView.getAdapter().notifyDataSetChanged();
        mCellRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void sortColumn(int column, SortState sortState) {
        if (mAdapter == null || column < 0) {
            return;
        }
        mSortStates.clear();
        mSortStates.put(column, sortState);
        if (sortState != SortState.UNSORTED) {
            List rowHeaders = mAdapter.getRowHeaderItems();
            List<List> cells = (List) mAdapter.getCellItems();
            List<Integer> order = new ArrayList<>();
            for (int row = 0; row < cells.size(); row++) {
                order.add(row);
            }
            Collections.sort(order, (a, b) -> compare(content(cells.get(a), column), content(cells.get(b), column)));
            if (sortState == SortState.DESCENDING) {
                Collections.reverse(order);
            }
            List sortedHeaders = new ArrayList();
            List sortedCells = new ArrayList();
            for (int row : order) {
                if (row < rowHeaders.size()) {
                    sortedHeaders.add(rowHeaders.get(row));
                }
                sortedCells.add(cells.get(row));
            }
            for (int i = 0; i < sortedHeaders.size(); i++) {
                rowHeaders.set(i, sortedHeaders.get(i));
            }
            for (int i = 0; i < sortedCells.size(); i++) {
                cells.set(i, (List) sortedCells.get(i));
            }
        }
        refresh();
    }

    private static Object content(List row, int column) {
        Object cell = column < row.size() ? row.get(column) : null;
        return cell instanceof ISortableModel ? ((ISortableModel) cell).getContent() : cell;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private class ColumnHeaderAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        @Override
        public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbstractViewHolder holder = mAdapter.onCreateColumnHeaderViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> {
                if (mTableViewListener != null) {
                    mTableViewListener.onColumnHeaderClicked(holder, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (mTableViewListener != null) {
                    mTableViewListener.onColumnHeaderLongPressed(holder, holder.getAdapterPosition());
                }
                return true;
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(AbstractViewHolder holder, int position) {
            mAdapter.onBindColumnHeaderViewHolder(holder, mAdapter.getColumnHeaderItems().get(position), position);
            // Each holder is bound as UNSELECTED, and no click or long press here changes that.
            // The library's TableView instead marks a clicked cell or header as selected and
            // shades the matching headers, so selection colours never show in this stub.
            holder.setSelected(AbstractViewHolder.SelectionState.UNSELECTED);
            if (holder instanceof AbstractSorterViewHolder) {
                SortState sortState = mSortStates.get(position);
                ((AbstractSorterViewHolder) holder).onSortingStatusChanged(sortState != null ? sortState : SortState.UNSORTED);
            }
        }

        @Override
        public int getItemCount() {
            return mAdapter != null ? mAdapter.getColumnHeaderItems().size() : 0;
        }
    }

    private class RowHeaderAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        @Override
        public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbstractViewHolder holder = mAdapter.onCreateRowHeaderViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> {
                if (mTableViewListener != null) {
                    mTableViewListener.onRowHeaderClicked(holder, holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (mTableViewListener != null) {
                    mTableViewListener.onRowHeaderLongPressed(holder, holder.getAdapterPosition());
                }
                return true;
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(AbstractViewHolder holder, int position) {
            mAdapter.onBindRowHeaderViewHolder(holder, mAdapter.getRowHeaderItems().get(position), position);
            holder.setSelected(AbstractViewHolder.SelectionState.UNSELECTED);
        }

        @Override
        public int getItemCount() {
            return mAdapter != null ? mAdapter.getRowHeaderItems().size() : 0;
        }
    }

    /** One item per row: a horizontal RecyclerView of that row's cells. */
    private class CellRowAdapter extends RecyclerView.Adapter<CellRowAdapter.RowHolder> {
        class RowHolder extends RecyclerView.ViewHolder {
            final RecyclerView rowRecyclerView;

            RowHolder(RecyclerView rowRecyclerView) {
                super(rowRecyclerView);
                this.rowRecyclerView = rowRecyclerView;
            }
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView rowRecyclerView = newRecyclerView(parent.getContext(), LinearLayoutManager.HORIZONTAL);
            rowRecyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(rowRecyclerView);
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            holder.rowRecyclerView.setAdapter(new CellAdapter(position));
        }

        @Override
        public int getItemCount() {
            return mAdapter != null ? mAdapter.getCellItems().size() : 0;
        }
    }

    private class CellAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        private final int row;

        CellAdapter(int row) {
            this.row = row;
        }

        private List row() {
            return row < mAdapter.getCellItems().size() ? (List) mAdapter.getCellItems().get(row) : Collections.emptyList();
        }

        @Override
        public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AbstractViewHolder holder = mAdapter.onCreateCellViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> {
                if (mTableViewListener != null) {
                    mTableViewListener.onCellClicked(holder, holder.getAdapterPosition(), row);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (mTableViewListener != null) {
                    mTableViewListener.onCellLongPressed(holder, holder.getAdapterPosition(), row);
                }
                return true;
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(AbstractViewHolder holder, int position) {
            mAdapter.onBindCellViewHolder(holder, row().get(position), position, row);
            holder.setSelected(AbstractViewHolder.SelectionState.UNSELECTED);
        }

        @Override
        public int getItemCount() {
            return mAdapter != null ? row().size() : 0;
        }
    }
}
