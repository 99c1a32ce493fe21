/*
 * Bottom sheet that shows filter categories, each with a wrapping set of checkboxes, and returns
 * the edited list to the fragment that opened it. showDialog puts the list into the arguments and
 * records the target fragment. onActivityCreated reads that list back, or builds the default
 * order-summary filters when none was passed, and hands it to FilterCategoryAdapter. Each category
 * row builds a FilterItemAdapter over that category's items, and checkbox clicks write the
 * selected flag straight into those FilterItem objects. So the list the Done button sends already
 * holds the user's changes, and it reaches the target fragment through a direct call to its
 * onActivityResult.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.vo.FilterItem;
import com.elvania.imenu4u.pos.posapp.util.FilterOrderListUtil;
import com.elvania.imenu4u.pos.posapp.vo.FilterCategory;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class FiltersBottomSheetFragment extends BottomSheetDialogFragment {

    View parentView;

    FilterCategoryAdapter adapter;

    /**
     * Entry point for callers. The request code registered with the target fragment is the same
     * one the Done and Clear handlers pass back, so the caller can match this result in its
     * onActivityResult.
     */
    public static void showDialog(FragmentActivity activity, Fragment fragment, ArrayList<FilterCategory> listFilters) {
        FiltersBottomSheetFragment dialog = new FiltersBottomSheetFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("listFilters",listFilters);
        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, AndroidAppConstants.REQUEST_CODE_ApplyFilter);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent. parentView is kept because onActivityCreated
        // and the show listener in onCreateDialog both look up views through it.
        parentView = inflater.inflate(R.layout.fragment_ord_summary_fragment, null);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView rvFilter = parentView.findViewById(R.id.rvFilter4Summary);
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));

        ArrayList<FilterCategory> filters = null;
        if(getArguments() != null){
            filters = getArguments().getParcelableArrayList("listFilters");
        }
        // If there are no arguments, or they hold no "listFilters" entry, the adapter falls back
        // to the default filter set built for the order summary.
        adapter = new FilterCategoryAdapter((filters != null)?filters:FilterOrderListUtil.getMoreFilters4OrderSummary(getActivity()));
        rvFilter.setAdapter(adapter);

        parentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        parentView.findViewById(R.id.btnFilterDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done sends the adapter's list, including any checkbox changes, to the target
                // fragment with RESULT_OK and the apply-filter request code, then closes the
                // sheet.
                Fragment fragment = getTargetFragment();
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("listFilters",adapter.getList());
                fragment.onActivityResult(AndroidAppConstants.REQUEST_CODE_ApplyFilter, Activity.RESULT_OK, intent);
                dismiss();
            }
        });

        parentView.findViewById(R.id.btnClearFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear uses the same key, result code and request code as Done but puts a null
                // list under "listFilters", so the only difference the receiver sees is the
                // missing list.
                Fragment fragment = getTargetFragment();
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("listFilters",null);
                fragment.onActivityResult(AndroidAppConstants.REQUEST_CODE_ApplyFilter, Activity.RESULT_OK, intent);
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // The behavior is looked up when the dialog is shown, after parentView has been placed in
        // the sheet's coordinator container. The sheet is then forced fully expanded rather than
        // opening at its peek height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout
                        .LayoutParams) ((View) parentView.getParent()).getLayoutParams();

                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
                if (behavior != null && behavior instanceof BottomSheetBehavior) {
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetBehavior.setHideable(true);
                }
            }
        });
        return dialog;
    }

    /**
     * Outer adapter with one row per FilterCategory: a title and a nested RecyclerView. It keeps
     * the list reference it was given, and getList returns that same reference, which is how Done
     * reads back the edits.
     */
    public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.FilterCategoryHolder> {

        private ArrayList<FilterCategory> list;

        public FilterCategoryAdapter(ArrayList<FilterCategory> list) {
            this.list = list;
        }

        public ArrayList<FilterCategory> getList(){
            return list;
        }

        @NonNull
        @Override
        public FilterCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_filter_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterCategoryHolder holder, int position) {
            // A new FilterItemAdapter is made on every bind. It wraps the category's own item
            // list, so recycling rows loses nothing, because selection lives in the FilterItem
            // objects and not in the adapter.
            final FilterCategory filterCategory = list.get(holder.getAdapterPosition());

            holder.tvFilterCategory.setText(filterCategory.getDisplayText());

            FilterItemAdapter categoryAdapter = new FilterItemAdapter(filterCategory.getListFilterItems());
            holder.rvFilterItems.setAdapter(categoryAdapter);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class FilterCategoryHolder extends RecyclerView.ViewHolder {

            TextView tvFilterCategory;
            RecyclerView rvFilterItems;

            public FilterCategoryHolder(@NonNull View itemView) {
                super(itemView);
                tvFilterCategory = itemView.findViewById(R.id.tvFilterCategory);
                rvFilterItems = itemView.findViewById(R.id.rvFilterItems);

                // A row-direction flexbox with wrapping lays the filter checkboxes left to right
                // and starts a new line when the width runs out. getActivity here is the enclosing
                // fragment's, since the holder is an inner class.
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
                layoutManager.setFlexDirection(FlexDirection.ROW);
                layoutManager.setFlexWrap(FlexWrap.WRAP);
                rvFilterItems.setLayoutManager(layoutManager);
            }
        }
    }

    /**
     * Inner adapter for one category's items. Each row's view is itself the CheckBox, because the
     * holder casts itemView directly.
     */
    public class FilterItemAdapter extends RecyclerView.Adapter<FilterItemAdapter.FilterItemHolder> {

        private ArrayList<FilterItem> list;

        public FilterItemAdapter(ArrayList<FilterItem> list) {
            this.list = list;
        }

        public ArrayList<FilterItem> getList(){
            return list;
        }

        @NonNull
        @Override
        public FilterItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FilterItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_filterorder_report, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterItemHolder holder, int position) {
            FilterItem filterItem = list.get(holder.getAdapterPosition());
            holder.cbFilter.setText(filterItem.getDisplayText());
            // The checked state is reset from the model on every bind, so a recycled checkbox does
            // not keep the previous item's state.
            holder.cbFilter.setChecked(filterItem.isSelected());

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class FilterItemHolder extends RecyclerView.ViewHolder {

            View row;
            CheckBox cbFilter;

            public FilterItemHolder(@NonNull View itemView) {
                super(itemView);
                this.row = itemView;
                // The root of the item layout has to be a CheckBox, or this cast throws
                // ClassCastException.
                this.cbFilter = (CheckBox) itemView;
                this.cbFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens and the model's selected
                        // flag is set from the checkbox's new state. This way the item currently
                        // at that position is the one updated.
                        FilterItem filterItem = list.get(getAdapterPosition());
                        filterItem.setSelected(((CheckBox)v).isChecked());
                    }
                });
            }
        }
    }

}
