/*
 * Renders a sync report with one row per order. Each row has the order's display id followed by
 * one status icon per device. updateOrderHashKey4Device stores a hash that a device reported for
 * an order and recomputes whether it matches the order's local hash. It then redraws only that
 * row. onBindViewHolder rebuilds each row from scratch and splits the row's weight evenly across
 * the id column and the device columns. Device columns take their order and ids from
 * deviceDataList, which is shared by every row.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncDeviceData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderSyncReportData;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderSyncReportAdapter extends RecyclerView.Adapter<OrderSyncReportAdapter.OrderSyncReportViewHolder> {
    /**
     * Orders, one row each. getItemCount reads its size without a null check, so it must be
     * non-null once the adapter is attached.
     */
    ArrayList<OrderSyncReportData> list;
    Activity actContext;
    /**
     * Device columns in display order: entry i-1 supplies the device id for column i of every row.
     */
    ArrayList<OrderSyncDeviceData> deviceDataList;

    public OrderSyncReportAdapter(Activity context, ArrayList<OrderSyncReportData> list, ArrayList<OrderSyncDeviceData> deviceDataList) {
        this.actContext = context;
        this.list = list;
        this.deviceDataList = deviceDataList;
    }

    /**
     * Only the first order whose uid equals ordUid, ignoring case, is touched. ordUid must be
     * non-null because it is the receiver of equalsIgnoreCase. If that order has no node for
     * deviceKey, nothing is stored, but the row is still refreshed.
     */
    public void updateOrderHashKey4Device(String ordUid, float orderHashkey, String deviceKey) {
        if(list!=null && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                OrderSyncReportData data = list.get(i);
                if (ordUid.equalsIgnoreCase(data.getOrdUID())) {
                    OrderSyncDeviceData deviceData = data.getMapDeviceNodes().get(deviceKey);
                    if(deviceData != null){
                        deviceData.setOrderHashkey(orderHashkey);
                        // The match flag uses compareFloatNearBy against the local hash instead of
                        // ==, and it is recomputed on every update.
                        deviceData.setMatchOrder(AndroidAppUtil.compareFloatNearBy(data.getLocalHashkey(), orderHashkey));
                    }
                    // Rebinds just this row, which rebuilds its icons from the updated node.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public OrderSyncReportAdapter.OrderSyncReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderSyncReportAdapter.OrderSyncReportViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.order_sync_report_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderSyncReportViewHolder holder, int position) {
        // Holders are recycled, so the child views from a previous binding must be removed or they
        // would pile up.
        holder.layoutSyncOrdSts.removeAllViews();
        OrderSyncReportData data = list.get(holder.getAdapterPosition());
        // One LayoutParams is shared by every column, each weighted weightSum/(nodes+1); for
        // example, a weightSum of 5 with 4 device nodes gives each of the 5 columns a weight of 1.
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, holder.layoutSyncOrdSts.getWeightSum()/(data.getMapDeviceNodes().size()+1));
        // Runs nodes+1 times: index 0 is the order id, and indexes 1..nodes are device icons.
        // deviceDataList therefore needs at least as many entries as the order has nodes.
        for (int i = 0; i <= data.getMapDeviceNodes().size(); i++) {

            if(i == 0){
                TextView textView = new TextView(actContext);
                textView.setLayoutParams(lprams);
                textView.setTextColor(actContext.getResources().getColor(R.color.appThemeTextColor));
                textView.setGravity(Gravity.CENTER);
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textView.setText(String.valueOf(data.getDisplayOrdId()));
                textView.setTextSize(AndroidAppUtil.getFontSize4SearchView(actContext));
                holder.layoutSyncOrdSts.addView(textView);
                textView.setOnClickListener(v -> NavigationUtil.navigate2OrderDetailActivity(actContext,data.getOrdUID(), true));
            }else {
                ImageView imageView = new ImageView(actContext);
                imageView.setLayoutParams(lprams);
                // Scans every node key for one that equals this column's device id, ignoring case.
                // When none matches, the ImageView is still added empty, which keeps the columns
                // aligned.
                Iterator iterator = data.getMapDeviceNodes().keySet().iterator();
                while (iterator.hasNext()) {
                    String nodeKey = (String) iterator.next();
                    if(nodeKey.equalsIgnoreCase(deviceDataList.get(i-1).getDeviceId())){
                        // A hash of exactly 0 shows the no_order_hashkey icon. Any other value
                        // shows the true or false icon according to the stored match flag.
                        if(!(data.getMapDeviceNodes().get(nodeKey).getOrderHashkey() == 0)){
                            imageView.setImageDrawable(data.getMapDeviceNodes().get(nodeKey).isMatchOrder() ? actContext.getResources().getDrawable(R.drawable.ismatchorder_true): actContext.getResources().getDrawable(R.drawable.ismatchorder_false));
                        }else imageView.setImageDrawable(actContext.getResources().getDrawable(R.drawable.no_order_hashkey));
                    }
                }
                holder.layoutSyncOrdSts.addView(imageView);
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds only the container; all of its children are created in onBindViewHolder.
     */
    class OrderSyncReportViewHolder extends  RecyclerView.ViewHolder{
        LinearLayout layoutSyncOrdSts;

        public OrderSyncReportViewHolder(View itemView) {
            super(itemView);
            layoutSyncOrdSts = (LinearLayout) itemView.findViewById(R.id.layoutSyncOrdSts);
        }
    }
}
