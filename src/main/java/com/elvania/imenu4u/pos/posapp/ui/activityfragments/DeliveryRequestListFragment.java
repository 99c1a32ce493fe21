/*
 * Lists the restaurant's delivery requests as cards and reloads them each time the screen resumes.
 * On each resume a background task fetches the requests for the restaurant and facility in the
 * cached app config. It splits off delivered and cancelled ones and sorts each group newest first.
 * Back on the UI thread it joins them as active, then cancelled, then delivered. The joined list
 * feeds a RecyclerView adapter whose cards open a tracking link or a details screen, and an empty
 * result shows the "not available" layout instead.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DeliveryRequestData;
import com.elvania.imenu4u.pos.posapp.mediators.DeliveryRequestMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DeliveryRequestListFragment extends CommonFragment {

	// Display labels for dasher status codes
	static HashMap<String, String> dasherStatusMap;
	/**
	 * Looked up in onActivityCreated and used by the task only in onPostExecute, after the view
	 * exists.
	 */
	RecyclerView rvDelReqList;

	static {
		// Shared by all instances and filled once when the class loads; lookups use the exact,
		// case-sensitive code, so a dasher status outside these six keys gives null from get.
		dasherStatusMap = new HashMap<>();
		dasherStatusMap.put("unassigned", "Unassigned");
		dasherStatusMap.put("accepted", "Accepted");
		dasherStatusMap.put("arrived_at_store", "Arrived at store");
		dasherStatusMap.put("picked_up", "Picked_up");
		dasherStatusMap.put("arrived_at_consumer", "Arrived at consumer");
		dasherStatusMap.put("dropped_off", "Dropped off");
	}

	/**
	 * Attaches an empty argument bundle; nothing in this class reads arguments back.
	 */
	public static DeliveryRequestListFragment getInstance() {
		DeliveryRequestListFragment fragment = new DeliveryRequestListFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Kept in the inherited rootView field, which onActivityCreated and onPostExecute search
		// for child views.
		rootView = inflater.inflate(R.layout.fragment_delivery_request_list, container, false);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rvDelReqList = rootView.findViewById(R.id.rvDelReqList);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new task object is made on every resume, so coming back to this screen always
		// refetches the list.
		GetRequestedDeliveryListTask getRequestedDeliveryListTask = new GetRequestedDeliveryListTask(getActivity());
		getRequestedDeliveryListTask.execute();
	}

	/**
	 * Chooses 3 columns on an 18-inch tablet, 2 on a tablet in landscape, otherwise 1; for example
	 * a landscape tablet that is not 18-inch gets a two-span GridLayoutManager, while a phone gets
	 * a vertical LinearLayoutManager. Returns the count chosen.
	 */
	protected int setLayoutManager4RecyclerView(RecyclerView recyclerView) {
		int columns = 3;
		if(AndroidAppUtil.is18InchTablet(getActivity()) && recyclerView.getId() == R.id.rvDelReqList) {
			columns = 3;
		} else if(AndroidAppUtil.is18InchTablet(getActivity())) {
			columns = 3;
		} else if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
			columns = 2;
		} else if(AndroidAppUtil.isTablet(getActivity()) && recyclerView.getId() == R.id.rvDelReqList) {
			columns = 1;
		} else {
			columns = 1;
		}
		
		if (columns > 1) {
			recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));
		} else {
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		}
		return columns;
	}
	
	/**
	 * After doInBackground, delReqList holds only the active requests; onPostExecute appends the
	 * two split lists back onto it. errorMsg stays null unless the mediator throws
	 * ApplicationException.
	 */
	public class GetRequestedDeliveryListTask extends RestoCommonTask {

		ArrayList<DeliveryRequestData> delReqList;
		String errorMsg = null;
		ArrayList<DeliveryRequestData> deliveredOrderList = new ArrayList<DeliveryRequestData>();
		ArrayList<DeliveryRequestData> cancelledOrderList = new ArrayList<DeliveryRequestData>();
		public GetRequestedDeliveryListTask(Activity actContext) {
			super(actContext, true);
		}


		@Override
		protected Void doInBackground(Void... params) {
			try {
				DeliveryRequestMediator rlm = new DeliveryRequestMediator(appContext);
				int restoId = RestoAppCache.getAppConfig(actContext).getRestaurantId();
				int facilityId = RestoAppCache.getAppConfig(actContext).getFacilityId();
				delReqList = rlm.getDeliveryRequestList(restoId, facilityId);
				// Delivered and cancelled requests are split off so they can be listed after the active ones
				if(delReqList != null ) {
					for (DeliveryRequestData requestData : delReqList) {
						// Matching ignores case, and a status that is neither word stays in the
						// active list; getDeliveryStatus must be non-null here or the loop throws.
						if (requestData.getDeliveryStatus().equalsIgnoreCase("delivered")) {
							deliveredOrderList.add(requestData);
						}

						if (requestData.getDeliveryStatus().equalsIgnoreCase("cancelled")) {
							cancelledOrderList.add(requestData);
						}

					}
				}
				if(deliveredOrderList.size() > 0){
					// removeAll compares with equals, and the split lists hold the very objects
					// taken from delReqList, so each one found above is removed. This runs only
					// when something was found, which means delReqList was non-null.
					delReqList.removeAll(deliveredOrderList);
				}

				if(cancelledOrderList.size() > 0){
					delReqList.removeAll(cancelledOrderList);
				}
				// Newest first
				if(delReqList != null) {
					Collections.sort(delReqList, new Comparator<DeliveryRequestData>() {
						public int compare(DeliveryRequestData obj1, DeliveryRequestData obj2) {
							// Returns 1 when obj1 is older, which puts the larger createdTime
							// first: with times 100 and 200, compare gives 1 and 200 sorts ahead
							// of 100.
							return (obj1.getCreatedTime() < obj2.getCreatedTime()) ? 1 : (obj1.getCreatedTime() > obj2.getCreatedTime()) ? -1 : 0;
						}
					});
				}

                // Same newest-first ordering for the delivered group; sorting an empty list does
                // nothing.
                Collections.sort(deliveredOrderList, new Comparator<DeliveryRequestData>() {
                    public int compare(DeliveryRequestData obj3, DeliveryRequestData obj4) {
                        return (obj3.getCreatedTime() < obj4.getCreatedTime()) ? 1 : (obj3.getCreatedTime() > obj4.getCreatedTime()) ? -1 : 0;
                    }
                });


                // Same newest-first ordering for the cancelled group.
                Collections.sort(cancelledOrderList, new Comparator<DeliveryRequestData>() {
                    public int compare(DeliveryRequestData obj5, DeliveryRequestData obj6) {
                        return (obj5.getCreatedTime() < obj6.getCreatedTime()) ? 1 : (obj5.getCreatedTime() > obj6.getCreatedTime()) ? -1 : 0;
                    }
                });

			} catch (ApplicationException e) {
				// Only ApplicationException is caught; its message is kept so onPostExecute can
				// show it after updating the list.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When the fragment has been detached before the task finishes, the view update is
			// skipped, but the error check further down still runs.
			if (getActivity() != null) {
				// Cancelled and delivered requests go after the active ones
				if(cancelledOrderList != null && cancelledOrderList.size() > 0){
					// The order of these two appends sets the final order: for example active [A3,
					// A1], cancelled [C2] and delivered [D5, D4] end up as A3, A1, C2, D5, D4.
					delReqList.addAll(cancelledOrderList);
				}

				if(deliveredOrderList != null && deliveredOrderList.size() > 0){
					delReqList.addAll(deliveredOrderList);
				}

				// Covers both a null result and a fetch that returned no requests at all; in both
				// cases the recycler is hidden and layoutOrdersNotAvailable is shown.
				if (delReqList != null && delReqList.size() > 0) {
					RequestListAdapter deliveryRequestListAdapter = new RequestListAdapter(getActivity(), delReqList);
		    		// Sets the layout manager on every refresh, before the adapter is attached.
		    		setLayoutManager4RecyclerView(rvDelReqList);
		    		rvDelReqList.setAdapter(deliveryRequestListAdapter);
		    		rvDelReqList.setVisibility(View.VISIBLE);

					rootView.findViewById(R.id.layoutOrdersNotAvailable).setVisibility(View.GONE);

				} else {
		    		rvDelReqList.setVisibility(View.GONE);
		    		
		    		rootView.findViewById(R.id.layoutOrdersNotAvailable).setVisibility(View.VISIBLE);
				}
			}

			// Runs after the list update whether or not the activity is still there.
			if(!AndroidAppUtil.isBlank(errorMsg)) {
	    		POSAlertDialog posAlertDialog = new POSAlertDialog();
	    		posAlertDialog.showOkDialog(getActivity(), errorMsg);
	    	}
		}
	}

	/**
	 * Stores the list reference it is given and reads positions from it directly.
	 */
	public class RequestListAdapter extends RecyclerView.Adapter<RequestListAdapter.ViewHolder>  {
		Context context;
		ArrayList<DeliveryRequestData> delReqList;

		public RequestListAdapter(Context context, ArrayList<DeliveryRequestData> delReqList) {
			this.context = context;
			this.delReqList = delReqList;
		}

		@Override
		public RequestListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delivery_request_list, parent, false);
			RequestListAdapter.ViewHolder viewHolder = new RequestListAdapter.ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(RequestListAdapter.ViewHolder holder, int position) {
			// Reads by holder.getAdapterPosition rather than the position parameter.
			final DeliveryRequestData deliveryRequestData = delReqList.get(holder.getAdapterPosition());
			String delId = String.valueOf(deliveryRequestData.getDeliveryId());
			holder.txtViewDelId.setText(delId);

			String custName = deliveryRequestData.getCustName();

			holder.txtViewDisplayOrderId.setText("#" + String.valueOf(deliveryRequestData.getDisplayOrderId()));

			// Shows the raw status text. The colour matches it ignoring case: delivered is green,
			// cancelled red, assigned orange and picked_up blue, and anything else gets the theme
			// text colour.
			holder.txtViewDeliveryStatus.setText(deliveryRequestData.getDeliveryStatus());
			// Status colour

			if(deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("delivered")){
				holder.txtViewDeliveryStatus.setTextColor(DeliveryRequestListFragment.this.getContext().getResources().getColor(R.color.green));
			}else if(deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("cancelled")){
				holder.txtViewDeliveryStatus.setTextColor(DeliveryRequestListFragment.this.getContext().getResources().getColor(R.color.red));
			}else if(deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("assigned")){
				holder.txtViewDeliveryStatus.setTextColor(DeliveryRequestListFragment.this.getContext().getResources().getColor(R.color.orange));
			}else if(deliveryRequestData.getDeliveryStatus().equalsIgnoreCase("picked_up")){
				holder.txtViewDeliveryStatus.setTextColor(DeliveryRequestListFragment.this.getContext().getResources().getColor(R.color.blue));
			}else{
				holder.txtViewDeliveryStatus.setTextColor(DeliveryRequestListFragment.this.getContext().getResources().getColor(R.color.appThemeTextColor));
			}
			// A blank customer name shows "-".
			holder.txtViewCustName.setText(AppUtil.isNotBlank(custName) ? custName:"-");
			holder.txtViewCustMobno.setText(deliveryRequestData.getCustMobNo());

			holder.txtViewDropAddr.setText(deliveryRequestData.getAddress());
			// Shown as "deliveryStatus/dasherStatus"
			String delStatus = "";
			String dasherStatus = "";

			// Builds the combined status text: delivery "assigned" with dasher "picked_up" shows
			// "assigned/Picked_up", with no dasher status only "assigned", and with both blank
			// "-".
			if(!AppUtil.isBlankCheckNullStr(deliveryRequestData.getDeliveryStatus())){
				delStatus = delStatus + deliveryRequestData.getDeliveryStatus();
			}
			if(AppUtil.isNotBlank(deliveryRequestData.getDasherStatus())){
				dasherStatus = "/"+dasherStatusMap.get(deliveryRequestData.getDasherStatus());
				delStatus = delStatus + dasherStatus;
			}

			holder.txtViewStatus.setText(AppUtil.isNotBlank(delStatus) ? delStatus:"-");

			// The literal text "null", in any case, becomes an empty string. The result is held in
			// a final local so the click listener below can capture it.
			final String url = !deliveryRequestData.getTrackingUrl().equalsIgnoreCase("null") ? deliveryRequestData.getTrackingUrl() : "";

			holder.tvTrackDelivery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AndroidAppUtil.navigateToBrowser(getActivity(), url);
				}
			});

			// Hands the bound request object to navigateToDeliveryRequestDetails.
			holder.txtViewShowDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					navigateToDeliveryRequestDetails(deliveryRequestData);
				}
			});

			// Times above zero are formatted by DateUtil in the restaurant's own timezone; zero or
			// negative shows "-".
			holder.txtViewExpDelTime.setText(deliveryRequestData.getEstimatedDelTime() > 0 ? DateUtil.convertlongToString(getActivity(), deliveryRequestData.getEstimatedDelTime(), deliveryRequestData.getRestoTimezone()) : "-");

			holder.txtViewRestoName.setText(deliveryRequestData.getRestoName());
		}

		@Override
		public int getItemCount() {
			return delReqList.size();
		}

		/**
		 * Finds each row's views once per inflated layout so onBindViewHolder only sets their
		 * contents.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder{
			TextView txtViewDelId;
			TextView txtViewCustName;
			TextView txtViewCustMobno;
			TextView txtViewDropAddr;
			TextView txtViewStatus;
			TextView txtViewExpDelTime;
			TextView txtViewDisplayOrderId;
			TextView txtViewRestoName;
			TextView txtViewDeliveryStatus;

			Button tvTrackDelivery;
			Button txtViewShowDetails;
			LinearLayout layoutDispOrderId;

			public ViewHolder(View itemView) {
				super(itemView);
				txtViewDelId = (TextView)itemView.findViewById(R.id.txtViewDelId);
				txtViewCustName = (TextView)itemView.findViewById(R.id.txtViewCustName);
				txtViewCustMobno = (TextView)itemView.findViewById(R.id.txtViewCustMobno);
				txtViewDropAddr = (TextView)itemView.findViewById(R.id.txtViewDropAddr);
				tvTrackDelivery = (Button)itemView.findViewById(R.id.tvTrackDelivery);
				txtViewStatus = (TextView)itemView.findViewById(R.id.txtViewStatus);
				txtViewShowDetails = (Button)itemView.findViewById(R.id.txtViewShowDetails);
				txtViewExpDelTime = (TextView)itemView.findViewById(R.id.txtViewExpDelTime);
				txtViewDisplayOrderId = (TextView)itemView.findViewById(R.id.txtViewDisplayOrderId);
				txtViewRestoName = (TextView)itemView.findViewById(R.id.txtViewRestoName);
				txtViewDeliveryStatus = (TextView)itemView.findViewById(R.id.txtViewDeliveryStatus);
				layoutDispOrderId = (LinearLayout)itemView.findViewById(R.id.layoutDispOrderId);
			}
		}
	}

	/**
	 * Passes the request as an Intent extra under the key "DeliveryRequestData"; this needs an
	 * attached activity, since getActivity is used without a null check.
	 */
	public void navigateToDeliveryRequestDetails(DeliveryRequestData deliveryRequestData) {
		Intent intent = new Intent(getActivity() , DeliveryRequestDetailsActivity.class);
		intent.putExtra("DeliveryRequestData", deliveryRequestData);
		getActivity().startActivity(intent);
	}

}
