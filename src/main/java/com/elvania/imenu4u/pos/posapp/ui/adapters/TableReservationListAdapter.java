/*
 * Drives the reservation list in a RecyclerView, where each ReservationTableData is either a
 * future-reservations header row or a reservation row. Reservation rows are striped by position
 * and colored by status code. On 18-inch tablets they also show phone, status text, email and
 * action buttons that depend on the status. Status changes started here go through
 * UpdateReservationStatusTask with the shared MutableLiveData, either from the accept and reject
 * buttons or through the assign-table and cancel dialogs, whose listener callbacks this adapter
 * implements. onReservationDataUpdated merges an updated reservation back into the list, either
 * refreshing its row or removing it.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ReservationTableData;
import com.elvania.imenu4u.pos.posapp.mediators.TableReservationMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.UpdateReservationStatusTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AssignTableDialog4Reservation;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CancelReservationDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ReservationDetailsDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

public class TableReservationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AssignTableDialog4Reservation.AssignTableListener4Reservation, CancelReservationDialog.CancelReservationListener {

    ArrayList<ReservationTableData> tableReservationList;
    Activity context;
    /**
     * Passed to every UpdateReservationStatusTask and ReservationDetailsDialog started from this
     * list.
     */
    MutableLiveData<ReservationTableData> liveDataUpdatedReservation;

    public  TableReservationListAdapter(ArrayList<ReservationTableData> tableReservationList, Activity context, MutableLiveData<ReservationTableData> liveDataUpdatedReservation){
        this.context=context;
        this.tableReservationList = tableReservationList;
        this.liveDataUpdatedReservation = liveDataUpdatedReservation;
    }

    /**
     * Replaces the list reference and rebinds all rows; from then on the adapter reads the new
     * list object.
     */
    public void updateReservationList(ArrayList<ReservationTableData> tableReservationList){
        this.tableReservationList=tableReservationList;
        notifyDataSetChanged();
    }

    /**
     * Finds the row with the same reservation id and stores the new data there, keeping the row
     * only when the new status is RA and dropping it for any other status. Only the first match is
     * handled, and an id that is not in the list changes nothing.
     */
    public void onReservationDataUpdated(ReservationTableData updatedResData){
        int totalList = (tableReservationList != null ? tableReservationList.size() : 0);
        for(int i=0;i<totalList;i++){
            if(tableReservationList.get(i).getReservationId() == updatedResData.getReservationId()){
                tableReservationList.set(i, updatedResData);
                if("RA".equalsIgnoreCase(updatedResData.getReservationStatus())) {
                    notifyItemChanged(i);
                }else {
                    // One row is reported removed, and every shifted row below it is rebound with
                    // its new striping.
                    tableReservationList.remove(i);
                    // Example: with five rows and a match at index 1, getItemCount() is 4 after
                    // the removal, so rows 1 to 3 are marked changed.
                    notifyItemRemoved(i);
                    notifyItemRangeChanged(i, getItemCount() - i);
                }
                break;
            }
        }
    }

    /**
     * Returns the held list itself, so changes made through it are not announced to the
     * RecyclerView.
     */
    public ArrayList<ReservationTableData> getList(){
        return tableReservationList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 2 is the header row, returned by getItemViewType when getIsFutureHeader is Y;
        // any other value gives a reservation row.
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.future_table_reservation_header, parent, false);
            viewHolder = new FutureReservationHeaderHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_table_reservations, parent, false);
            viewHolder = new TableReservationViewHolder(v);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder vholder, int position) {
        ReservationTableData curData = tableReservationList.get(vholder.getBindingAdapterPosition());
        // A header row only gets its label; none of its other data is shown.
        if (vholder.getItemViewType() == 2) {
            FutureReservationHeaderHolder headerHolder = (FutureReservationHeaderHolder) vholder;
            headerHolder.tvHeaderName.setText(context.getString(R.string.lblFutureReservations));
        } else {
            TableReservationViewHolder holder = (TableReservationViewHolder)vholder;
            int colorId = R.color.white;
            // Striping uses the adapter position with header rows counted, so odd positions get
            // the theme sub color and even positions white.
            if(holder.getBindingAdapterPosition() % 2 != 0){
                colorId = R.color.appThemeSubColor;
            }
            holder.layoutContainer.setBackgroundColor(context.getResources().getColor(colorId));

            holder.txtViewResNo.setText(curData.getReservationNumber());
            holder.txtViewName.setText(curData.getName());

            // Reservations after the end of today show a date; those up to that time show only a
            // time.
            if(curData.getReservationTime() > DateUtil.getTodaysEndTime(context)){
                holder.txtViewReservationTime.setText(DateUtil.getDateStr(context, curData.getReservationTime()));
            }else{
                holder.txtViewReservationTime.setText(DateUtil.getTimeStr(context, curData.getReservationTime()));
            }
            holder.txtViewNoOfGuest.setText(String.valueOf(curData.getNoOfGuest()));

            // Phone, status text and email are filled only on an 18-inch tablet, and the phone is
            // formatted by US rules.
            if(AndroidAppUtil.is18InchTablet(context)) {
                holder.txtViewPhoneNumber.setText(PhoneNumberUtils.formatNumber(curData.getPhone(), "US"));
                holder.txtViewReservationStatus.setText(new TableReservationMediator(context).getReservationStatus(curData.getReservationStatus()));
                holder.txtViewEmailId.setText(curData.getEmailId());
            }

            // Text color by status code: RA or TA gives dark green, RR or RC gives red, and
            // anything else, including null, gives the theme text color.
            if("RA".equalsIgnoreCase(curData.getReservationStatus())
                    || "TA".equalsIgnoreCase(curData.getReservationStatus())) {
                setTextColor(holder, context.getResources().getColor(R.color.darkGreen));
            }else if ("RR".equalsIgnoreCase(curData.getReservationStatus())
                    || "RC".equalsIgnoreCase(curData.getReservationStatus())) {
                setTextColor(holder, context.getResources().getColor(R.color.red));
            }else{
                setTextColor(holder, context.getResources().getColor(R.color.appThemeTextColor));
            }

            // On a tablet each branch sets all four buttons, so a recycled row never keeps buttons
            // from its last status: NR shows accept and reject, RA shows assign and cancel, and
            // other codes hide all four.
            if(AndroidAppUtil.is18InchTablet(context)) {
                if("NR".equalsIgnoreCase(curData.getReservationStatus())) {
                    holder.btnAcceptReservation.setVisibility(View.VISIBLE);
                    holder.btnRejectReservation.setVisibility(View.VISIBLE);
                    holder.btnAssignReservation.setVisibility(View.GONE);
                    holder.btnCancelReservation.setVisibility(View.GONE);
                }else if("RA".equalsIgnoreCase(curData.getReservationStatus())) {
                    holder.btnAcceptReservation.setVisibility(View.GONE);
                    holder.btnRejectReservation.setVisibility(View.GONE);
                    holder.btnAssignReservation.setVisibility(View.VISIBLE);
                    holder.btnCancelReservation.setVisibility(View.VISIBLE);
                }else{
                    holder.btnAcceptReservation.setVisibility(View.GONE);
                    holder.btnRejectReservation.setVisibility(View.GONE);
                    holder.btnAssignReservation.setVisibility(View.GONE);
                    holder.btnCancelReservation.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The three tablet-only views are colored under the same 18-inch check that decides whether
     * they are filled.
     */
    private void setTextColor(TableReservationViewHolder holder, int color){
        holder.txtViewResNo.setTextColor(color);
        holder.txtViewName.setTextColor(color);
        holder.txtViewReservationTime.setTextColor(color);
        holder.txtViewNoOfGuest.setTextColor(color);
        if(AndroidAppUtil.is18InchTablet(context)) {
            holder.txtViewPhoneNumber.setTextColor(color);
            holder.txtViewReservationStatus.setTextColor(color);
            holder.txtViewEmailId.setTextColor(color);
        }
    }

    @Override
    public int getItemCount() {
        return (tableReservationList != null ? tableReservationList.size() : 0);
    }


    @Override
    public int getItemViewType(int position) {
        // Header rows are marked in the data itself, so they must already sit in the list at the
        // right place; this adapter never inserts them.
        ReservationTableData curData = tableReservationList.get(position);
        if("Y".equalsIgnoreCase(curData.getIsFutureHeader())) {
            return 2;
        }else {
            return 1;
        }
    }

    /**
     * Called back by AssignTableDialog4Reservation; passes the chosen table numbers and table id,
     * with empty remarks, to the update task.
     */
    @Override
    public void onTableAssigned(ReservationTableData curData, String tableNos, int tableId) {
        new UpdateReservationStatusTask(context, curData, tableNos, "", tableId, liveDataUpdatedReservation).executeSerially();
    }

    /**
     * Called back by CancelReservationDialog; passes the reason and remarks to the update task,
     * with table id 0.
     */
    @Override
    public void onCancelReservation(ReservationTableData curData, String cancelReason, String cancelRemarks) {
        new UpdateReservationStatusTask(context, curData, cancelReason, cancelRemarks, 0, liveDataUpdatedReservation).executeSerially();
    }

    public class TableReservationViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutContainer;
        TextView  txtViewResNo, txtViewName, txtViewReservationTime,txtViewNoOfGuest, txtViewPhoneNumber, txtViewReservationStatus, txtViewEmailId;
        Button btnAcceptReservation, btnRejectReservation,btnAssignReservation, btnCancelReservation;
        ImageView imgViewMoreOpt;

        public TableReservationViewHolder(View itemView){
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.layoutContainer);
            txtViewResNo =  itemView.findViewById(R.id.txtViewResNo);
            txtViewName =  itemView.findViewById(R.id.txtViewName);
            txtViewReservationTime =  itemView.findViewById(R.id.txtViewReservationTime);
            txtViewNoOfGuest =  itemView.findViewById(R.id.txtViewNoOfGuest);
            txtViewPhoneNumber = itemView.findViewById(R.id.txtViewPhoneNumber);
            txtViewReservationStatus =  itemView.findViewById(R.id.txtViewReservationStatus);
            txtViewEmailId = itemView.findViewById(R.id.txtViewEmailId);
            btnAcceptReservation = itemView.findViewById(R.id.btnAcceptReservation);
            btnRejectReservation = itemView.findViewById(R.id.btnRejectReservation);
            btnAssignReservation = itemView.findViewById(R.id.btnAssignReservation);
            btnCancelReservation = itemView.findViewById(R.id.btnCancelReservation);
            imgViewMoreOpt = itemView.findViewById(R.id.imgViewMoreOpt);

            // Action buttons get listeners only on an 18-inch tablet, which is the same check that
            // controls their visibility in onBindViewHolder.
            if(AndroidAppUtil.is18InchTablet(context)) {
                btnAcceptReservation.setOnClickListener(v -> {
                    // Each listener reads the item at the holder's binding position when clicked,
                    // so a recycled holder acts on the row it shows now.
                    ReservationTableData curData = tableReservationList.get(getBindingAdapterPosition());
                    // Accept sends status RA and reject below sends RR. Neither changes the list
                    // here; onReservationDataUpdated does that once it is given the updated
                    // reservation.
                    new UpdateReservationStatusTask(context, curData, "RA", "", 0, liveDataUpdatedReservation).executeSerially();
                });

                btnRejectReservation.setOnClickListener(v -> {
                    ReservationTableData curData = tableReservationList.get(getBindingAdapterPosition());
                    new UpdateReservationStatusTask(context, curData, "RR", "", 0, liveDataUpdatedReservation).executeSerially();
                });

                btnAssignReservation.setOnClickListener(v -> {
                    // The adapter passes itself as the listener, so the dialog's result comes back
                    // in onTableAssigned.
                    AssignTableDialog4Reservation tableDialog = new AssignTableDialog4Reservation(context, tableReservationList.get(getBindingAdapterPosition()), TableReservationListAdapter.this);
                    tableDialog.showDialog();
                });

                btnCancelReservation.setOnClickListener(v -> {
                    // In the same way, the cancel dialog reports back through onCancelReservation.
                    CancelReservationDialog cancelReservationDialog = new CancelReservationDialog(context, tableReservationList.get(getBindingAdapterPosition()), TableReservationListAdapter.this);
                    cancelReservationDialog.showDialog();
                });
            }

            // Any touch on the row clears the notification and stops the ringer. Returning false
            // leaves the event unconsumed, so the row's normal touch handling still runs.
            layoutContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    POSAndroidAppUtil.removeNotificationAndStopRinger(context);
                    return false;
                }
            });

            imgViewMoreOpt.setOnClickListener(v -> {
                // The details dialog gets the shared live data too, with its flag set to false.
                ReservationDetailsDialog reservationDetailsDialog = new ReservationDetailsDialog(context, tableReservationList.get(getBindingAdapterPosition()), false, liveDataUpdatedReservation);
                reservationDetailsDialog.showDialog();
            });
        }
    }

    public class FutureReservationHeaderHolder extends RecyclerView.ViewHolder {
        TextView tvHeaderName;
        LinearLayout layoutFutureHeader;
        public FutureReservationHeaderHolder(View itemView){
            super(itemView);
            tvHeaderName =  itemView.findViewById(R.id.tvHeaderName);
            layoutFutureHeader =  itemView.findViewById(R.id.layoutFutureHeader);

            // Touching the header row also clears the notification and stops the ringer, without
            // consuming the event.
            layoutFutureHeader.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    POSAndroidAppUtil.removeNotificationAndStopRinger(context);
                    return false;
                }
            });

        }
    }
}
