/*
 * Column header cell for the order table, showing a title and a sort button. Tapping the button
 * asks the table view to sort this column, switching between descending and ascending; the library
 * then reports the new state through onSortingStatusChanged, which swaps the arrow icon or hides
 * the button and remeasures the header. Selection changes only reapply fixed header colors.
 */
package com.elvania.imenu4u.pos.posapp.ui.tableview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvania.imenu4u.iserve4u.R;
import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.sort.SortState;

public class ColumnHeaderViewHolder4Order extends AbstractSorterViewHolder {
    final TextView column_header_textview;
    final LinearLayout column_header_container;
    final ImageButton column_header_sort_button;
    final ITableView tableView;

    /**
     * One gravity per column position, fifteen entries in all; positions 12 to 14 are
     * right-aligned.
     */
    public static final int[] COLUMN_TEXT_ALIGNS = new int[]{
            Gravity.CENTER,
            Gravity.LEFT,
            Gravity.LEFT,
            Gravity.LEFT,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.LEFT,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.LEFT,
            Gravity.RIGHT,
            Gravity.RIGHT,
            Gravity.RIGHT
    };

    public ColumnHeaderViewHolder4Order(View itemView, ITableView tableView) {
        super(itemView);
        // The table view is kept so the sort button can request sorting of this column.
        this.tableView = tableView;
        column_header_textview = (TextView) itemView.findViewById(R.id.column_header_textView);
        column_header_container = (LinearLayout) itemView.findViewById(R.id.column_header_container);
        // Get the sort button
        column_header_sort_button = (ImageButton) itemView.findViewById(R.id.column_header_sort_imageButton);
        // Set click listener to sort button
        column_header_sort_button.setOnClickListener(mSortButtonClickListener);
    }

    /**
     * Text is always centered here; the text view fills the container while the container wraps
     * its content, so the header is measured afresh on each bind.
     */
    public void setColumnHeaderModel(ColumnHeaderModel columHeaderModel, int columnPosition) {
        column_header_textview.setGravity(Gravity.CENTER);
        column_header_textview.setText(columHeaderModel.getData());
        // It is necessary to remeasure itself.
        column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        column_header_textview.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        column_header_textview.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        // The library handles the state first; the same header background and text colors are then
        // set for every state, so a header never shows a selection highlight.
        super.setSelected(p_nSelectionState);

        // Change background color
        column_header_container.setBackgroundColor(ContextCompat.getColor(column_header_container.getContext(),
                R.color.tblViewHeaderBgColor));
        column_header_textview.setTextColor(ContextCompat.getColor(column_header_container.getContext(),
                R.color.tblViewHeaderTxtColor));

    }

    @Override
    public void onSortingStatusChanged(SortState p_nSortState) {
        super.onSortingStatusChanged(p_nSortState);
        // It is necessary to remeasure itself.
        column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The icon is set before the layout params are reset and the three requestLayout calls, so
        // a button shown or hidden here changes the measured header width.
        controlSortState(p_nSortState);
        column_header_textview.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        column_header_textview.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
        column_header_sort_button.requestLayout();
        column_header_container.requestLayout();
        itemView.requestLayout();
    }

    /**
     * ASCENDING shows ic_down, DESCENDING shows ic_up, and any other state hides the button with
     * GONE so it takes no space.
     */
    private void controlSortState(SortState p_nSortState) {
        // Check the current state of the sorting and set arrow icon direction

        if (p_nSortState == SortState.ASCENDING) {
            column_header_sort_button.setVisibility(View.VISIBLE);
            column_header_sort_button.setImageResource(R.drawable.ic_down);
        } else if (p_nSortState == SortState.DESCENDING) {
            column_header_sort_button.setVisibility(View.VISIBLE);
            column_header_sort_button.setImageResource(R.drawable.ic_up);
        } else {
            column_header_sort_button.setVisibility(View.GONE);
        }
    }

    // Create a click listener for sort buttons
    private View.OnClickListener mSortButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View p_pView) {
            // Toggles between the two directions, and a column with no sort starts at DESCENDING;
            // getAdapterPosition serves as this header's column index.
            if (getSortState() == SortState.ASCENDING) {
                tableView.sortColumn(getAdapterPosition(), SortState.DESCENDING);
            } else if (getSortState() == SortState.DESCENDING) {
                tableView.sortColumn(getAdapterPosition(), SortState.ASCENDING);
            } else {
                tableView.sortColumn(getAdapterPosition(), SortState.DESCENDING);
            }
        }
    };
}
