/*
 * Shows the restaurant's open orders in a list with a bold total row at the bottom. Once the
 * activity exists, and again on every configuration change, a background task fetches the open
 * orders through OrderMediator. Its post-execute step hands the list to setAdapter, which sums the
 * bills, swaps in a fresh footer and installs a new OpenOrderListAdapter. The current footer view
 * is kept in a field so that the next load can remove it before adding another. When the fetch
 * yields null or no orders, the list is hidden and an exception layout is shown instead.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenOrdersFragment extends CommonFragment {
	private static final String CLASS_ID = "OpenOrdersFragment:";

	public static OpenOrdersFragment getInstance() {
		return new OpenOrdersFragment();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_openorders, container, false);
        return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        renderUI();
	}

    /**
     * Only starts the asynchronous load; the list reaches setAdapter later, from onPostExecute on
     * the UI thread.
     */
    private void renderUI() {
        GetOpenOrderListFromPosTask task = new GetOpenOrderListFromPosTask(getActivity());
        task.executeParallelly();
    }

    /**
     * Assumes the host activity is a CommonActivity4SetupWizard; any other host makes the cast
     * below throw ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblOpenOrders), false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every configuration change runs a fresh load, and each load that returns orders
        // replaces the footer on the same ListView.
        renderUI();
    }

    /**
     * Fetches the orders in doInBackground and renders them in onPostExecute, with listOrders
     * carrying the result between the two steps.
     */
    public class GetOpenOrderListFromPosTask extends LocServiceCommonTask {

        /**
         * Stays null when the fetch throws, which makes setAdapter take its empty branch.
         */
        ArrayList<OrderData> listOrders = null;

        public GetOpenOrderListFromPosTask(Activity context) {
            super(context, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                listOrders = new OrderMediator(appContext).getAllOpenOrderList();
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID +"GetOpenOrderListFromPosTask : ");
                this.errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // Rendering is skipped once the activity is gone or finishing, because setAdapter
                // inflates views and reads the activity's configuration.
                if (actContext == null || actContext.isFinishing()) {
                    return;
                }
                setAdapter(listOrders);
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID +"GetOpenOrderListFromPosTask : ");
            }
        }
    }

    /**
     * Takes the non-empty branch only when the list holds at least one order; a null or empty list
     * shows the exception layout.
     */
    private void setAdapter(ArrayList<OrderData> listOrders) {
        ListView listView = (ListView) rootView.findViewById(R.id.listViewOpenOrders);
        if (listOrders != null && listOrders.size() > 0) {
            // Sums the bills as floats, for example bills of 12.5 and 7.25 give a footer total of
            // 19.75.
            float totalGrandTotal = 0f;

            for (OrderData order : listOrders) {
                totalGrandTotal += order.getTotalBill();
            }

            listView.setVisibility(View.VISIBLE);
            // Removing the previous footer keeps a reload from stacking a second Total row under
            // the first, since addFooterView always appends.
            if (openOrdersFooter != null) {
                listView.removeFooterView(openOrdersFooter);
            }
            // The footer reuses the row layout, so it has the same two text views as an order row.
            View footerView =  getLayoutInflater().inflate(R.layout.listview_openorders, null);
            openOrdersFooter = footerView;
            // Passing false for isSelectable keeps the total row from being clicked or highlighted
            // like an order.
            listView.addFooterView(footerView, null, false);
            // Only the footer turns the divider on; getView never touches it on order rows.
            footerView.findViewById(R.id.viewFooterDivider).setVisibility(View.VISIBLE);
            TextView txtViewOrderNo = (TextView) footerView.findViewById(R.id.txtViewOrderNo);
            TextView txtViewOrderTotal = (TextView) footerView.findViewById(R.id.txtViewOrderTotal);
            txtViewOrderNo.setTypeface(null, Typeface.BOLD);
            txtViewOrderTotal.setTypeface(null, Typeface.BOLD);
            txtViewOrderNo.setText("Total");
            txtViewOrderTotal.setText(AppUtil.formatWithCurrency(totalGrandTotal, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));

            // The footer is added before setAdapter, the order that older ListView versions
            // require.
            adapter = new OpenOrderListAdapter(getActivity(), listOrders);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the most recent adapter; each successful load replaces it.
     */
    OpenOrderListAdapter adapter;
    /**
     * Null until the first non-empty load, then always the footer currently attached to the list.
     */
    private View openOrdersFooter;
    /**
     * Renders one row per order, showing the order label and its formatted bill.
     */
    public class OpenOrderListAdapter extends BaseAdapter {
        private Context context;
        HashMap<Integer, String> tableMap;

        private ArrayList<OrderData> listOrders;
        private LayoutInflater inflater=null;

        public OpenOrderListAdapter(Context context, ArrayList<OrderData> listData) {
            this.context = context;
            this.listOrders = listData;
            inflater = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The table-name map is read once, when the adapter is built, and is reused for every
            // row.
            LocalRestaurantTableService locSvc = new LocalRestaurantTableService(context);
            tableMap = locSvc.getTableMap();
        }

        @Override
        public int getCount() {
            return listOrders!= null? listOrders.size(): 0;
        }

        @Override
        public Object getItem(int position) {
            return listOrders!= null? listOrders.get(position): null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids come from the orders' local database ids.
            return listOrders!= null? listOrders.get(position).getLocalDbId(): 0;
        }

        class ViewHolder {
            TextView txtViewOrderNo;
            TextView txtViewOrderTotal;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;
            ViewHolder holder;
            // A null convertView means a new row: the views are looked up once and cached in a
            // ViewHolder tag, and recycled rows reuse that cache.
            if(convertView==null) {
                vi = inflater.inflate(R.layout.listview_openorders, parent, false);
                holder=new ViewHolder();
                holder.txtViewOrderNo=(TextView)vi.findViewById(R.id.txtViewOrderNo);
                holder.txtViewOrderTotal =(TextView)vi.findViewById(R.id.txtViewOrderTotal);
                vi.setTag(holder);
            } else {
                holder=(ViewHolder)vi.getTag();
            }

            OrderData order = listOrders.get(position);
            // Delivery type "T" (any case) shows "Carry Out". Otherwise the table id is looked up
            // in the map, and an id that is missing gives null, which the concatenation below
            // prints as the text null.
            String strTableNo = "T".equalsIgnoreCase(order.getDeliveryType())?"Carry Out":tableMap.get(order.getRestaurantTableId());
            // For example, a carry-out order displayed as 15 reads "Order 15 / Carry Out".
            holder.txtViewOrderNo.setText("Order " + order.getDisplayOrderIdToShow() + " / " + strTableNo);
            holder.txtViewOrderTotal.setText(AppUtil.formatWithCurrency(order.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
            return vi;
        }
    }
}
