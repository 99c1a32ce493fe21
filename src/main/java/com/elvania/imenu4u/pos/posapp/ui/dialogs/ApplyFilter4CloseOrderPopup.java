/*
 * Shows an anchored pointer popup that lists order filter options in a multi-choice list and
 * reports the user's choice to a listener. showDialog builds and shows the window, loads the
 * options from FilterOrderListUtil into the adapter, and wires the Done and Clear buttons. Done
 * saves the whole option list and passes on only the selected items, while Clear clears the stored
 * options and passes an empty list. Both buttons pass true, drop the lifecycle registration and
 * dismiss the popup. Each item's selected flag is the state shared by row taps, row rendering and
 * the Done handler.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PointerPopupWindow;
import com.elvania.imenu4u.pos.posapp.util.FilterOrderListUtil;
import com.elvania.imenu4u.pos.posapp.vo.FilterOrderItem;

import java.util.ArrayList;

import timber.log.Timber;

public class ApplyFilter4CloseOrderPopup implements LifecycleObserver {

	private final static String CLASS_ID = ApplyFilter4CloseOrderPopup.class.getSimpleName()+": ";
	Activity activity;
    View rootView;
	FilterApplyListener callback;
	PointerPopupWindow popupWindow;
    FilterOrderListAdapter adapter;
	/**
	 * May be null, in which case the popup is never registered and ON_DESTROY never dismisses it.
	 */
	Lifecycle lifecycle;

	public interface FilterApplyListener {
		void onFilterApply(ArrayList<FilterOrderItem> selectedFilters, boolean isCloseOrder);
	}

	public ApplyFilter4CloseOrderPopup(Activity activity, FilterApplyListener callback, Lifecycle lifecycle) {
		this.activity = activity;
		this.callback = callback;
		this.lifecycle = lifecycle;
	}

	/**
	 * Each call replaces popupWindow and adapter, so onActivityDestroyed only reaches the most
	 * recent popup.
	 */
	public void showDialog(View viewToAlignWith) {
		rootView = activity.getLayoutInflater().inflate(R.layout.popup_apply_filter_closeorder, null);

        popupWindow = new PointerPopupWindow(activity, activity.getResources().getDimensionPixelSize(R.dimen.FilterPopupWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popupwindow_bg));
        popupWindow.setPointerImageRes(R.drawable.arrow_pointer_light);
        popupWindow.setAlignMode(PointerPopupWindow.AlignMode.CENTER_FIX);
        // The popup is on screen before its list and buttons are set up, which works because later
        // setup changes the same rootView it already displays.
        popupWindow.showAsPointer(viewToAlignWith);

		ListView lvFilter4CloseOrder = rootView.findViewById(R.id.lvFilter4CloseOrder);
		// In multiple-choice mode the ListView toggles a row's checked state on every tap, and the
		// click listener below copies that state into the item.
		lvFilter4CloseOrder.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ArrayList<FilterOrderItem> itemFilterList = FilterOrderListUtil.getFilterOptionList(activity);
		adapter = new FilterOrderListAdapter(itemFilterList);
		lvFilter4CloseOrder.setAdapter(adapter);
		// Runs after the ListView has toggled the row, and the cast requires the row's root view
		// to be a CheckedTextView.
		lvFilter4CloseOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((FilterOrderItem) adapter.getList().get(position)).setSelected(((CheckedTextView)view).isChecked());
			}
		});
        
        rootView.findViewById(R.id.btnFilterDone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full list is saved, ticked and unticked items alike, not just the selection.
				FilterOrderListUtil.saveFilterOptions(activity, "jsonFilterOrderList", adapter.getList());
                ArrayList<FilterOrderItem> selectedOrderFilterList = new ArrayList<>();
                ArrayList<FilterOrderItem> list = adapter.getList();
                for (FilterOrderItem item : list) {
                    if (item.isSelected()) {
                        selectedOrderFilterList.add(item);
                    }
                }
				// Example: with options A, B and C and only B ticked, the listener receives [B];
				// with nothing ticked it receives an empty list.
				callback.onFilterApply(selectedOrderFilterList, true);
				// The observer is removed before the popup closes itself, so ON_DESTROY will not
				// try to dismiss it again.
				if (lifecycle != null) {
					lifecycle.removeObserver(ApplyFilter4CloseOrderPopup.this);
				}
				popupWindow.dismiss();
			}
		});

		rootView.findViewById(R.id.btnClearFilter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterOrderListUtil.clearFilters(activity, "jsonFilterOrderList");
				callback.onFilterApply(new ArrayList<FilterOrderItem>(), true);
				if (lifecycle != null) {
					lifecycle.removeObserver(ApplyFilter4CloseOrderPopup.this);
				}
				popupWindow.dismiss();
			}
		});

		 // While the activity is finishing, the already-shown popup is not made outside-touchable
		 // or focusable and is not registered with the lifecycle.
		 if (!activity.isFinishing()) {
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			if (lifecycle != null) {
				lifecycle.addObserver(this);  //Registered so the popup gets dismissed when the activity is destroyed.
			}
		}
    }

	/**
	 * Reached only through the observer added in showDialog, and any throwable from dismissing is
	 * logged rather than rethrown.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onActivityDestroyed() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}catch(Throwable tr) {
			Timber.e(tr);
		}
	}

	/**
	 * Renders each FilterOrderItem as a checkable row and pushes the item's selected flag into the
	 * ListView's checked state.
	 */
	public class FilterOrderListAdapter extends BaseAdapter {
        int size = 0;
		ArrayList<FilterOrderItem> list;
        LayoutInflater inflater;
        
        public FilterOrderListAdapter(ArrayList<FilterOrderItem> list) {
        	this.list = list;
        	// The count is fixed here: a null list shows no rows, and items added or removed later
        	// are not reflected.
        	this.size = (this.list != null) ? this.list.size() : 0;
        	inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

		public ArrayList<FilterOrderItem> getList() {
			return list;
		}

        @Override
        public int getCount() {
        	return size;
	    }
        @Override
	    public Object getItem(int position) {
	        return (list != null) ? list.get(position) : null;
	    }

        @Override
	    public long getItemId(int position) {
	        // Every row reports id 0, so rows are told apart only by position.
	        return 0;
	    }
        @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
        	FilterViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listview_filterorder, null);
				holder = new FilterViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (FilterViewHolder)convertView.getTag();
			}
			
			FilterOrderItem filterItem = (FilterOrderItem) getItem(position);
			holder.ctvFilterOrderItem.setText(filterItem.getText());
			// Setting the checked state on every bind stops a recycled row from keeping another
			// item's tick, and the cast requires the parent to be the ListView.
			ListView lv = (ListView) parent;
			lv.setItemChecked(position, filterItem.isSelected());
			
			return convertView;
	    }
	}
	
	private static class FilterViewHolder {
		CheckedTextView ctvFilterOrderItem;
		public FilterViewHolder(View view) {
			ctvFilterOrderItem = (CheckedTextView) view.findViewById(R.id.ctvFilterOrderItem);
		}
	}
    
}
