/*
 * Shows an anchored pointer popup that lists reservation filter options in a multi-choice list and
 * reports the chosen ones to a listener. showDialog builds and shows the window, loads options
 * from FilterReservationListUtil into the adapter, and wires the Done and Clear buttons. Done
 * saves every option under its key and passes only the selected items, while Clear clears the
 * stored options and passes an empty list. Both pass true, remove the lifecycle observer and
 * dismiss. Each item's selected flag links row taps, row rendering and the Done handler.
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

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.PointerPopupWindow;
import com.elvania.imenu4u.pos.posapp.util.FilterReservationListUtil;
import com.elvania.imenu4u.pos.posapp.vo.FilterReservationItem;

import java.util.ArrayList;

public class ApplyFilter4ReservationPopup implements LifecycleObserver {

	Activity actContext;
    View rootView;
	FilterApplyListener4Reservation callback;
	PointerPopupWindow popupWindow;
    FilterReservationListAdapter adapter;
	/**
	 * May be null, in which case showDialog neither adds nor removes an observer.
	 */
	Lifecycle lifecycle;

	public interface FilterApplyListener4Reservation {
		void onFilterApply(ArrayList<FilterReservationItem> selectedFilters, boolean isCloseOrder);
	}

	public ApplyFilter4ReservationPopup(Activity activity, FilterApplyListener4Reservation callback, Lifecycle lifecycle) {
		this.actContext = activity;
		this.callback = callback;
		this.lifecycle = lifecycle;
	}

	public void showDialog(View viewToAlignWith) {
		rootView = actContext.getLayoutInflater().inflate(R.layout.popup_apply_filter_closeorder, null);

        popupWindow = new PointerPopupWindow(actContext, actContext.getResources().getDimensionPixelSize(R.dimen.FilterPopupWidth),
				ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(actContext.getResources().getDrawable(R.drawable.popupwindow_bg));
        popupWindow.setPointerImageRes(R.drawable.arrow_pointer_light);
        popupWindow.setAlignMode(PointerPopupWindow.AlignMode.CENTER_FIX);
        popupWindow.showAsPointer(viewToAlignWith);

		// Reuses the order filter layout and its view ids, and multiple-choice mode makes the
		// ListView toggle a row's checked state on each tap.
		ListView lvFilter4CloseOrder = rootView.findViewById(R.id.lvFilter4CloseOrder);
		lvFilter4CloseOrder.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		ArrayList<FilterReservationItem> itemFilterList = FilterReservationListUtil.getFilterOptionList(actContext);
		adapter = new FilterReservationListAdapter(itemFilterList);
		lvFilter4CloseOrder.setAdapter(adapter);
		lvFilter4CloseOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copies the state the ListView just toggled into the item, which requires the
				// row's root view to be a CheckedTextView.
				adapter.getList().get(position).setSelected(((CheckedTextView)view).isChecked());
			}
		});

        rootView.findViewById(R.id.btnFilterDone).setOnClickListener(v -> {
			// Every option is saved with its flag, not only the ticked ones.
			FilterReservationListUtil.saveFilterOptions(actContext, "jsonFilterReservationList", adapter.getList());
			ArrayList<FilterReservationItem> selectedOrderFilterList = new ArrayList<>();
			ArrayList<FilterReservationItem> list = adapter.getList();
			// Example: with options X and Y where only Y is ticked, the listener receives [Y].
			for (FilterReservationItem item : list) {
				if (item.isSelected()) {
					selectedOrderFilterList.add(item);
				}
			}
			callback.onFilterApply(selectedOrderFilterList, true);
			if (lifecycle != null) {
				lifecycle.removeObserver(ApplyFilter4ReservationPopup.this);
			}
			popupWindow.dismiss();
		});

		rootView.findViewById(R.id.btnClearFilter).setOnClickListener(v -> {
			// Clears the stored options under the same key that Done saves to.
			FilterReservationListUtil.clearFilters(actContext, "jsonFilterReservationList");
			callback.onFilterApply(new ArrayList<FilterReservationItem>(), true);
			if (lifecycle != null) {
				lifecycle.removeObserver(ApplyFilter4ReservationPopup.this);
			}
			popupWindow.dismiss();
		});

		 // Outside touch, focus and lifecycle registration apply only when the activity is not
		 // finishing, although the popup was already shown above.
		 if (!actContext.isFinishing()) {
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			if (lifecycle != null) {
				// Done and Clear remove this observer again, but a popup closed any other way
				// stays registered.
				lifecycle.addObserver(this);
			}
		}
    }

	public class FilterReservationListAdapter extends BaseAdapter {
        int size = 0;
		ArrayList<FilterReservationItem> list;
        LayoutInflater inflater;
        
        public FilterReservationListAdapter(ArrayList<FilterReservationItem> list) {
        	this.list = list;
        	// The count is fixed at construction, so a null list gives zero rows and later changes
        	// to the list are not reflected.
        	this.size = (this.list != null) ? this.list.size() : 0;
        	inflater = (LayoutInflater) actContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

		public ArrayList<FilterReservationItem> getList() {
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
	        // Every row reports id 0, so rows are identified by position only.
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
			
			FilterReservationItem filterItem = (FilterReservationItem) getItem(position);
			holder.ctvFilterReservationItem.setText(filterItem.getText());
			ListView lv = (ListView) parent;
			// Pushing each item's flag into the ListView on every bind keeps recycled rows from
			// showing another item's tick, and the cast requires the parent to be the ListView.
			lv.setItemChecked(position, filterItem.isSelected());
			
			return convertView;
	    }
	}
	
	private static class FilterViewHolder {
		CheckedTextView ctvFilterReservationItem;
		public FilterViewHolder(View view) {
			// Looks up the order-row view id because both adapters inflate listview_filterorder.
			ctvFilterReservationItem = (CheckedTextView) view.findViewById(R.id.ctvFilterOrderItem);
		}
	}
    
}
