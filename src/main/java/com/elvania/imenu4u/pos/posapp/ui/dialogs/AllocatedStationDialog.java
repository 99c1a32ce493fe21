/*
 * Lets the user tick stations for a waiter and returns the chosen station ids. showDialog seeds
 * setSelectedStationIds from the waiter's comma-separated stationIds, then lists every station
 * from LocalMenuStationService in a RecyclerView. The inner adapter reads and edits that same set
 * as checkboxes are clicked. OK writes the set back to the waiter as a comma-joined string and
 * calls the selected callback, while Cancel passes the set to the unselected callback without
 * writing it.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.commonapp.vo.WaiterData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AllocatedStationDialog{

	NewStationSelectAddedListener callback;
	/**
	 * Shared by the dialog and its adapter; ids are kept as strings so they match the checkbox
	 * tags and the split stationIds text.
	 */
	Set<String> setSelectedStationIds = new HashSet<>();
	Activity activity;
	RecyclerView recyclerView;
	WaiterData selectedWaiterData;
	View rootView ;
	AlertDialog dialog;

    public AllocatedStationDialog(Activity activity, NewStationSelectAddedListener callback, WaiterData selectedWaiterData){
		this.activity = activity;
		this.callback = callback;
		this.selectedWaiterData = selectedWaiterData;
	}
	
	public void showDialog (){
		LayoutInflater inflater = activity.getLayoutInflater();
		rootView = inflater.inflate(R.layout.popup_add_allocated_stations, null);
		TextView txtViewHeaderTitle = (TextView)rootView.findViewById(R.id.txtViewHeaderTitle);
		Button okBtn = (Button)rootView.findViewById(R.id.okButton);
		Button cancelBtn = (Button)rootView.findViewById(R.id.cancelButton);
		txtViewHeaderTitle.setText("Select Stations");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		dialog = builder.create();
		dialog.setView(rootView,  0, 0, 0, 0);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				AndroidAppUtil.hideKeyboard(activity,dialog );
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(activity,dialog );
				if(selectedWaiterData == null){
					// With no waiter given, a new WaiterData is created so the ids can be stored;
					// it is held only in this dialog's field.
					selectedWaiterData = new WaiterData();
				}
				// HashSet order is unspecified, so the joined ids may come out in any order; an
				// empty set joins to an empty string.
				selectedWaiterData.setStationIds(TextUtils.join(",",setSelectedStationIds));
				callback.onNewStationCheckboxSelected(setSelectedStationIds);
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(activity,dialog );
				// Checkbox clicks change the set immediately, so the set passed here already
				// includes the toggles made before cancelling.
				callback.onNewStationCheckboxUnSelected(setSelectedStationIds);
				dialog.dismiss();
			}
		});

		// For example, "3,7,3" becomes {"3","7"}, since duplicates collapse. The field is replaced
		// before the adapter is built, and the button listeners read the field at click time, so
		// every part uses this set.
		if(selectedWaiterData != null && !AppUtil.isBlankCheckNullStr(selectedWaiterData.getStationIds())){
			setSelectedStationIds = new HashSet<String>(Arrays.asList(selectedWaiterData.getStationIds().split(",")));
		}
        LocalMenuStationService localMenuStationService = new LocalMenuStationService(rootView.getContext());
        ArrayList<StationData> tableData = localMenuStationService.getAllStationList();

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewAllocStaList);
		View landscapeView = rootView.findViewById(R.id.viewLandscapeMode);
		RecyclerView.LayoutManager layoutManager = null;
		// Without a viewLandscapeMode view the stations form a single-column list; with one they
		// form a grid of 4 columns if its tag is non-blank, else 2.
		if (landscapeView == null) {
			layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
		}else {
			String landScapeVersionCode = (String) landscapeView.getTag();
			boolean isLandscapeVer5Supported = false;
			if (AppUtil.isNotBlank(landScapeVersionCode)) {
				isLandscapeVer5Supported = true;
			}
			int gridCol = 2;
			if (isLandscapeVer5Supported) {
				gridCol = 4;
			}
			layoutManager = new GridLayoutManager(activity, gridCol);
            recyclerView.setLayoutManager(layoutManager);
		}
		AllocatedStationsAdapter adapter = new AllocatedStationsAdapter(activity, tableData);
		recyclerView.setAdapter(adapter);
		// Touches outside the dialog do not cancel it, so it closes only through its buttons or
		// back press.
		dialog.setCanceledOnTouchOutside(false);
		if(!activity.isFinishing()){
			dialog.show();
		}
		// The quit button closes the dialog without calling either callback.
		View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(activity,dialog );
				dialog.dismiss();
			}
		});
	}

	public class AllocatedStationsAdapter extends RecyclerView.Adapter<AllocatedStationsAdapter.AlloStationHolder> {

		private Context context;

	    private ArrayList<StationData> listStations;
		
		public AllocatedStationsAdapter( Context context, ArrayList<StationData> listData) {
            this.context = context;
            this.listStations = listData;
		}



		@Override
		public AlloStationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_allocated_stations,  parent,false);
			return new AlloStationHolder(v);
		}

		@Override
		public void onBindViewHolder(AlloStationHolder holder, int position) {

			holder.checkbox.setVisibility(View.VISIBLE);
			holder.txtStationName.setText(listStations.get(position).getStationDesc());
			// The tag carries the station id, so the click handler needs no adapter position.
			holder.checkbox.setTag(String.valueOf(listStations.get(position).getStationId()));
			// Checked state is reset from the set on every bind, because recycled holders keep the
			// previous row's state.
			holder.checkbox.setChecked(setSelectedStationIds.contains(String.valueOf(listStations.get(position).getStationId())));
			// A click listener rather than a check-change listener, so the setChecked call during
			// binding never edits the set.
			holder.checkbox.setOnClickListener(v -> {
                CheckBox cb = (CheckBox) v;
                String stationId = (String) cb.getTag();
                if(cb.isChecked()){
                    setSelectedStationIds.add(stationId);
                }else{
                    setSelectedStationIds.remove(stationId);
                }
            });

		}

		@Override
		public int getItemCount() {
			return listStations.size();
		}

		public class AlloStationHolder extends RecyclerView.ViewHolder{

			CheckBox checkbox;
			TextView txtStationName ;

			public AlloStationHolder(View itemView) {

				super(itemView);
				txtStationName = (TextView) itemView.findViewById(R.id.txtStationName);
				// The checkbox id comes from the com.chaos.view R class, not the app's own R.
				checkbox = (CheckBox) itemView.findViewById(com.chaos.view.R.id.checkbox);
			}
		}
	}

	/**
	 * Both methods receive the live selection set, not a copy.
	 */
	public interface NewStationSelectAddedListener{
		void onNewStationCheckboxSelected(Set<String> setSelectedStationIds);
		void onNewStationCheckboxUnSelected(Set<String> setSelectedStationIds);
	}

}
