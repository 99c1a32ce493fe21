/*
 * Manages stations in the setup wizard: it loads the stored stations into a RecyclerView, offers a
 * form (name, short code, type spinner) to create one, and gives each row edit and delete icons.
 * Creation runs AddorUpdateStationTask, which reports back through onStationUpdated. Deletion
 * first shows a yes/no POSAlertDialog and keeps the pending action and station id in fields.
 * onDialogButtonClicked then starts DeleteStationTask, which reports back through
 * onStationDeleted. These callbacks patch the adapter's list in place instead of reloading it, and
 * the MNU_STATION_SETUP access code decides whether the create button and row icons are shown.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.StationData;
import com.elvania.imenu4u.pos.posapp.mediators.StationMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.AddorUpdateStationTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DeleteStationTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.UpdateStationDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.posapp.vo.DropdownData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class StationSetupFragment extends Fragment implements AddorUpdateStationTask.StationUpdateListener, RestoCustomListener {
	View rootView;
	RecyclerView rvStations;
	StationMediator stationMediator;
	StationListAdapter adapter;
	
	public static StationSetupFragment getInstance() {
		return new StationSetupFragment();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment from the application context; renderUI uses it for the type
        // dropdown and onBindViewHolder uses it to turn type codes into display text.
        stationMediator = new StationMediator(getActivity().getApplicationContext());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        rootView=inflater.inflate(R.layout.fragment_station_setup, container,false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle bundle) {
    	super.onActivityCreated(bundle);
    	// Runs here rather than in onCreateView because it needs both rootView, set in
    	// onCreateView, and a non-null getActivity().
    	renderUI();
    }
    
    @Override
    public void onResume() {
    	// Set on every resume so the title comes back after another wizard step has replaced it;
    	// the host activity must be a CommonActivity4SetupWizard or the cast throws
    	// ClassCastException.
    	super.onResume();
    	((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblStationSetup);
    }
    
    private void renderUI() {
		rvStations = (RecyclerView) rootView.findViewById(R.id.recylerviewStations);
		
		Spinner spinner_station_type = (Spinner)rootView.findViewById(R.id.spinner_station_type);
		// ArrayAdapter shows each DropdownData through its toString(), while the create handler
		// reads getValue() from the selected item.
		ArrayAdapter<DropdownData> spinnerArrayAdapter = new ArrayAdapter<DropdownData>(rootView.getContext(), R.layout.spinner_row, stationMediator.getStationTypeDropdownList());
		spinner_station_type.setAdapter(spinnerArrayAdapter );

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		rvStations.setLayoutManager(layoutManager);

		LocalMenuStationService stationService = new LocalMenuStationService(getActivity());
		// This list object is handed straight to the adapter, which adds, replaces and removes
		// entries in it as tasks finish.
		ArrayList<StationData> listStations = stationService.getAllStationList();
		adapter = new StationListAdapter(listStations);
		rvStations.setAdapter(adapter);

        // Any touch on the root layout hides the soft keyboard; returning false leaves the event
        // unconsumed so child views still receive it.
        rootView.findViewById(R.id.rootActivityLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity());
                return false;
            }
        });
		
		// Users without the MNU_STATION_SETUP code cannot create stations, because the button is
		// removed from the layout; its listener is still attached below.
		if(!UserAuthorizationUtil.hasAccess(getActivity(), "MNU_STATION_SETUP")) {
    		rootView.findViewById(R.id.btnCreateStation).setVisibility(View.GONE);
    	}
    	
    	rootView.findViewById(R.id.btnCreateStation).setOnClickListener(new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
			    AndroidAppUtil.hideKeyboard(getActivity());
				v.requestFocus();
				EditText etStationName = (EditText)rootView.findViewById(R.id.etStationName);
				EditText etStationShortCode = (EditText)rootView.findViewById(R.id.etStationShortCode);

				String stationName = etStationName.getText().toString().trim();
				String stationShortCode = etStationShortCode.getText().toString().trim();
				Spinner spinner_station_type = (Spinner)rootView.findViewById(R.id.spinner_station_type);
				String stationType = ((DropdownData)spinner_station_type.getSelectedItem()).getValue();
				// Errors from an earlier attempt are cleared first so that only the field failing
				// now shows one.
				etStationName.setError(null);
				etStationShortCode.setError(null);
				
				// Fields are checked in order and only the first failure is flagged; with both
				// fields blank, only the name field gets an error.
				if(AppUtil.isBlankCheckNullStr(stationName)) {
					POSAndroidAppUtil.setValidationError(etStationName, "Please enter station name");
				} else if(AppUtil.isBlankCheckNullStr(stationShortCode)) {
					POSAndroidAppUtil.setValidationError(etStationShortCode, "Please enter short code");
				} else {
					StationData stationData = new StationData();
					// The short code goes into stationName and the entered name into stationDesc;
					// the list rows read them back the same way, desc under tvStationName and name
					// under tvStationShortCode.
					stationData.setStationName(stationShortCode);
					stationData.setStationDesc(stationName);
					// Creation time is stored as epoch milliseconds.
					stationData.setCreatedTime(new Date().getTime());
					stationData.setStationType(stationType);
					
					// The fragment is passed as the listener, so the outcome arrives in
					// onStationUpdated.
					AddorUpdateStationTask task = new AddorUpdateStationTask(getActivity(), StationSetupFragment.this, stationData, false);
					task.execute();
				}
			}
    	});
	}
    
    @Override
    public void onStationUpdated(StationData stationData, String errorMsg, boolean isUpdate) {
    	// On error the form keeps its input so the user can correct it; on success an update
    	// replaces the matching row, otherwise the station is appended.
    	if(AppUtil.isNotBlank(errorMsg)){
    		new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
    	}else {
    		if(isUpdate) {
    			adapter.updateStationData(stationData);
    		} else {
    			adapter.addStationData(stationData);
    		}
    		// Fields are cleared only after a successful save, ready for the next entry.
    		EditText etStationName = (EditText)rootView.findViewById(R.id.etStationName);
    		etStationName.setText("");
    		EditText etStationShortCode = (EditText)rootView.findViewById(R.id.etStationShortCode);
    		etStationShortCode.setText("");
    		etStationShortCode.clearFocus();
    	}
    }
    
    /**
     * Holds the same list that renderUI loaded and changes it in place, sending the matching
     * notifyItem* call for each change.
     */
    public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.StationViewHolder> {
		private ArrayList<StationData> listStations;

		public StationListAdapter(ArrayList<StationData> listStations) {
			this.listStations = listStations;
		}

		public ArrayList<StationData> getList() {
			return listStations;
		}

		public void addStationData(StationData stationData) {
			// Taking size before the add gives the new item's position; with 3 stations the new
			// one is inserted at index 3.
			int indexSelected = listStations.size();
			listStations.add(stationData);
			notifyItemInserted(indexSelected);
		}
		
		/**
		 * Linear search by station id; only the first match is replaced and notified, and with no
		 * match nothing changes.
		 */
		public void updateStationData(StationData stationData) {
			int indexSelected = listStations.size();
			for(int i=0; i<indexSelected; i++) {
				if(listStations.get(i).getStationId() == stationData.getStationId()) {
					listStations.set(i, stationData);
					notifyItemChanged(i);
					break;
				}
			}
		}
		
		public void removeStationData(int stationId) {
			// The iterator lets the entry be removed mid-loop without
			// ConcurrentModificationException; i starts at -1 so the first element counts as
			// position 0 for notifyItemRemoved.
			Iterator<StationData> iterStations = listStations.iterator();
			int i = -1;
			while(iterStations.hasNext()){
				i++;
				StationData stationData = iterStations.next();
				if(stationData.getStationId() == stationId) {
					iterStations.remove();
					notifyItemRemoved(i);
					break;
				}
			}
		}

		public class StationViewHolder extends RecyclerView.ViewHolder {
			TextView tvStationName;
			TextView tvStationShortCode;
			TextView tvStationType;
			ImageView ivDeleteStation;
			ImageView ivEditStation;
			
			public StationViewHolder(View itemView) {
				super(itemView);
				tvStationName = (TextView) itemView.findViewById(R.id.tvStationName);
				tvStationShortCode = (TextView) itemView.findViewById(R.id.tvStationShortCode);
				tvStationType = (TextView) itemView.findViewById(R.id.tvStationStationType);
				ivDeleteStation = (ImageView) itemView.findViewById(R.id.ivDeleteStation);
				ivEditStation = (ImageView) itemView.findViewById(R.id.ivEditStation);

				ivDeleteStation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// NO_POSITION means the holder is no longer bound to a list position, for
						// example while it is being removed, so the click is ignored.
						if (getAdapterPosition() == RecyclerView.NO_POSITION)
							return;
						StationData stationData = listStations.get(getAdapterPosition());
						// The dialog callback does not carry the station, so its id and the
						// pending action are stored on the fragment; a second delete tap before
						// answering overwrites them.
						stationId2Delete = stationData.getStationId();
						// pending dialog action: delete station
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteStation;
						POSAlertDialog posDialog = new POSAlertDialog(StationSetupFragment.this);
						posDialog.showDialog(getActivity(), "Do you want to delete station  "+ stationData.getStationDesc() + "?",  getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
					}
				});

				ivEditStation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (getAdapterPosition() == RecyclerView.NO_POSITION)
							return;
						StationData stationData = listStations.get(getAdapterPosition());
						// Edits happen in UpdateStationDialog, which is given this fragment and
						// the row's StationData.
						UpdateStationDialog updateStationDialog = new UpdateStationDialog(StationSetupFragment.this, stationData);
						updateStationDialog.showDialog();
					}
				});
			}
		}
		
		@Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.listview_stationsetup, parent, false);
			StationViewHolder stationViewHolder = new StationViewHolder(v);
			return stationViewHolder;
		}

		@Override
		public void onBindViewHolder(StationViewHolder holder, int position) {
			int pos2Render = holder.getAdapterPosition();
			StationData itemData = listStations.get(pos2Render);
			holder.tvStationName.setText(itemData.getStationDesc());
			holder.tvStationShortCode.setText(itemData.getStationName());
			// The stored type code is shown as its description from the mediator.
			holder.tvStationType.setText(stationMediator.getStationTypeDesc(itemData.getStationType()));

    		// Without the access code the row's edit and delete icons are removed, matching the
    		// hidden create button.
    		if(!UserAuthorizationUtil.hasAccess(getActivity(), "MNU_STATION_SETUP")) {
    			holder.ivEditStation.setVisibility(View.GONE);
    			holder.ivDeleteStation.setVisibility(View.GONE);
    		}
		}

		@Override
		public int getItemCount() {
			return listStations.size();
		}
	}

	int stationId2Delete;
	int currentDialogAction;
	@Override
	public void onDialogButtonClicked(boolean positiveClicked) {
		if(positiveClicked) {
			if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteStation) {
				DeleteStationTask task = new DeleteStationTask(getActivity(), stationId2Delete, StationSetupFragment.this);
				task.execute();
			}
		}
		currentDialogAction = 0;
	}
	
	@Override
	public void onStationDeleted(int stationId, String errMsg) {
		if(AppUtil.isNotBlank(errMsg)) {
			new POSAlertDialog().showOkDialog(getActivity(), errMsg);
		} else {
			// The row is removed by station id only after the task reports no error.
			adapter.removeStationData(stationId);
		}
	}

	/**
	 * The remaining listener callbacks play no part on this screen and are left empty.
	 */
	@Override
	public void onItemSelected(int itemId, int index, int pos) {
		
	}

	@Override
	public void onDateTimeSelected(long timeMillis) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);		
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmount, String discountReason) {
		
	}
	
	@Override
	public void onPaymentTokenCreated(String token,String customerId) {
		
	}
}
