/*
 * Lists the order configurations read from LocalPOSConfigMapService, each row with three switches
 * bound from "Y" or "N" values for CO, DI and HD. Toggling a switch writes the new value into that
 * row's config, saves it immediately through updateOrderConfigs, and records the config's app id.
 * When the view is destroyed, all recorded ids are joined with commas and passed to markSyncFlagON
 * in one call, so the sync flags are set once per visit rather than once per toggle.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class OrderConfigFragment extends CommonFragment {
	/**
	 * Null until the first toggle. Because it is a set, toggling the same config many times
	 * records its id only once.
	 */
	Set<Integer> setUpdatedConfigIds; 
	
	public static OrderConfigFragment getInstance() {
		return new OrderConfigFragment();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_config, container, false);
        return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		renderUI();
	}

	/**
	 * Assumes the host is a CommonActivity4SetupWizard; any other host makes the cast throw.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(getString(R.string.lblOrderConfigs));
	}
	
	/**
	 * Reads the configuration list synchronously and binds it to a vertical RecyclerView.
	 */
	private void renderUI() {
		RecyclerView rvOrderConfigs = (RecyclerView) rootView.findViewById(R.id.rvOrderConfigs);
		rvOrderConfigs.setLayoutManager(new LinearLayoutManager(getActivity()));
		LocalPOSConfigMapService locSvc = new LocalPOSConfigMapService(getActivity());
		ArrayList<POSConfigMapData> listOrderConfigs = locSvc.getOrderConfigurationList();
		rvOrderConfigs.setAdapter(new OrderConfigListAdapter(listOrderConfigs));
	}

    @Override
    public void onDestroyView() {
		// A null set means nothing was toggled, so no sync call is made. Ids 3 and 7 would be
		// passed as "3,7", in the set's iteration order.
		if(setUpdatedConfigIds!=null){
            LocalPOSConfigMapService locSvc = new LocalPOSConfigMapService(getActivity());
            locSvc.markSyncFlagON(TextUtils.join(",", setUpdatedConfigIds));
		}
        super.onDestroyView();
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public class OrderConfigListAdapter extends RecyclerView.Adapter<OrderConfigListAdapter.OrdConfigViewHolder> {
		private ArrayList<POSConfigMapData> listOrderConfigs;
		
		public OrderConfigListAdapter(ArrayList<POSConfigMapData> listOrderConfigs) {            
			this.listOrderConfigs = listOrderConfigs;
		}

		@Override
		public OrdConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_order_config, parent, false);
			return new OrdConfigViewHolder(view);
		}

		@Override
		public void onBindViewHolder(OrdConfigViewHolder holder, int position) {			
			// Reads the position from the holder itself rather than from the position parameter.
			POSConfigMapData config = listOrderConfigs.get(holder.getAdapterPosition());
			holder.tvOrderConfigDesc.setText(config.getAppConfigDesc());
			// Anything other than "Y" in any case, including null, shows as unchecked.
			holder.switchOrdConfigCO.setChecked("Y".equalsIgnoreCase(config.getConfigValCO()));
			holder.switchOrdConfigDI.setChecked("Y".equalsIgnoreCase(config.getConfigValDI()));
			holder.switchOrdConfigHD.setChecked("Y".equalsIgnoreCase(config.getConfigValHD()));
		}

		@Override
		public int getItemCount() {
			return listOrderConfigs.size();
		}
		
		public class OrdConfigViewHolder extends RecyclerView.ViewHolder {
			TextView tvOrderConfigDesc;
			SwitchButton switchOrdConfigCO,switchOrdConfigDI,switchOrdConfigHD;

			public OrdConfigViewHolder(View itemView) {
				super(itemView);
				// Keeps RecyclerView from recycling these holders, so each holder stays with the
				// row it was created for.
				setIsRecyclable(false);
				tvOrderConfigDesc = (TextView) itemView.findViewById(R.id.tvOrderConfigDesc);
				switchOrdConfigCO = (SwitchButton) itemView.findViewById(R.id.switchOrdConfigCO);
				switchOrdConfigDI = (SwitchButton) itemView.findViewById(R.id.switchOrdConfigDI);
				switchOrdConfigHD = (SwitchButton) itemView.findViewById(R.id.switchOrdConfigHD);
				switchOrdConfigCO.setOnCheckedChangeListener(onCheckedChangeListener);
				switchOrdConfigDI.setOnCheckedChangeListener(onCheckedChangeListener);
				switchOrdConfigHD.setOnCheckedChangeListener(onCheckedChangeListener);
			}

			/**
			 * One listener serves all three switches of a holder and uses the view id to choose
			 * which field to change.
			 */
			SwitchButton.OnCheckedChangeListener onCheckedChangeListener = new SwitchButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
					String switchValue = isChecked?"Y":"N";
					// The row is looked up by the holder's position when the event fires, so the
					// change goes to the config currently shown in that row.
					POSConfigMapData config = listOrderConfigs.get(getAdapterPosition());
					switch(buttonView.getId()) {
					case R.id.switchOrdConfigCO:
						config.setConfigValCO(switchValue);
						break;
					case R.id.switchOrdConfigDI:
						config.setConfigValDI(switchValue);
						break;
					case R.id.switchOrdConfigHD:
						config.setConfigValHD(switchValue);
						break;
					}
					// Each toggle persists the whole config at once, while the sync flag waits
					// until onDestroyView.
					LocalPOSConfigMapService locSvc = new LocalPOSConfigMapService(getActivity());
					locSvc.updateOrderConfigs(config);
					if(setUpdatedConfigIds == null)
						setUpdatedConfigIds = new HashSet<>();
					// Recording the id here is what makes onDestroyView mark this config for sync.
					setUpdatedConfigIds.add(config.getAppId());
				}
			};
		}
	}	
}
