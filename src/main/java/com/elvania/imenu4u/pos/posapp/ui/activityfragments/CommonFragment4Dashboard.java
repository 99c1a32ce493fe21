/*
 * Base fragment for dashboard lists. After a subclass builds its view, this class styles the
 * optional order search box and forwards query changes, submits and clears to
 * onSearchQueryTextChanged, which subclasses implement. It also picks a grid or linear layout for
 * a list based on device size. The listener callbacks are given empty bodies so subclasses
 * override only the ones they need.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.TableHistoryData;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.GetOrderListFromPosTak;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CommonFragment4Dashboard extends Fragment implements
		RestoCustomListener, GetOrderListFromPosTak.OnGetOrderListTaskListener{
	public SwipeRefreshLayout swipeRefreshLayout;
	protected View rootView;
	protected SearchView svOrders;
	protected int currentDialogAction;
	protected boolean showOpenTables, showOccupaiedTables;
	public CommonFragment4Dashboard() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// rootView must already be set by the subclass's onCreateView, because onCreateView here
		// only defers to Fragment; a null rootView would throw here. The search box itself may be
		// absent.
		svOrders = (SearchView) rootView.findViewById(R.id.svOrders);
		if(svOrders != null) {
			TextView searchTextView = svOrders.findViewById(com.chaos.view.R.id.search_src_text);

			searchTextView.setTextSize(AndroidAppUtil.getFontSize4SearchView(getContext()));

			Typeface tf = ResourcesCompat.getFont(getActivity(), R.font.poppins_regular);
			searchTextView.setTypeface(tf);
			svOrders
					.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

						@Override
						public boolean onQueryTextSubmit(String query) {
							onSearchQueryTextChanged(query);
							return false;
						}

						@Override
						public boolean onQueryTextChange(String newText) {
							// Typed text is trimmed, so spaces alone act as an empty query.
							// Submitted text is passed without trimming.
							onSearchQueryTextChanged(newText.trim());
							return false;
						}
					});

			svOrders.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					// Closing the search view clears the filter by passing an empty query.
					onSearchQueryTextChanged("");
					return false;
				}
			});

			// The close button is rewired to clear the query, which fires onQueryTextChange with
			// an empty string, and to drop focus.
			ImageView closeImage = svOrders
					.findViewById(com.chaos.view.R.id.search_close_btn);
			if (closeImage != null) {
				closeImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						svOrders.setQuery("", true);
						svOrders.clearFocus();
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onDialogButtonClicked(boolean positiveClicked) {

	}
	
	@Override
	public void onApplyAdhocDiscount(float discountAmt, String discountNote) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String cardDesc) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData orderAddresData) {

	}

	//Returns no. of columns
	protected int setLayoutManager4RecyclerView(RecyclerView rv) {
		// Column choice: an 18-inch tablet gets 5 for the table orders list and 4 for any other
		// list. A landscape tablet, or any tablet showing the table orders list, gets 2.
		// Everything else gets 1, which uses a vertical linear list instead of a grid.
		int ncolumns = 2;
		if(AndroidAppUtil.is18InchTablet(getActivity()) && rv.getId() == R.id.rvTableOrders){
			ncolumns = 5;
		} else if(AndroidAppUtil.is18InchTablet(getActivity())){
			ncolumns = 4;
		} else if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity()) || (AndroidAppUtil.isTablet(getActivity()) && rv.getId() == R.id.rvTableOrders)) {
			ncolumns = 2;
		} else {
			ncolumns = 1;
		}

		if(ncolumns > 1){
			rv.setLayoutManager(new GridLayoutManager(getActivity(), ncolumns));
		}else {
			rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		}

		return ncolumns;
	}

	@Override
	public void onDestroyView() {
		// The search view reference is released together with the fragment's view.
		svOrders = null;
		super.onDestroyView();
	}

	@Override
	public void onItemSelected(int recyclerId, int action, int position) {

	}

	@Override
	public void onDateTimeSelected(long millis) {

	}

	@Override
	public void onGetOrderListTaskCompleted(ArrayList<OrderData> orderList, HashMap<Integer, TableHistoryData> tableHistoryMap) {

	}

	@Override
	public void onGetOrderListTaskFailed(String message, boolean b) {

	}


	protected abstract void onSearchQueryTextChanged(String query);
}
