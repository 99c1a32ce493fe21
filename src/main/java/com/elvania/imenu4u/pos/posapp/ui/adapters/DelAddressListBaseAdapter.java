/*
 * Lists saved delivery addresses and, in the order flow, lets the user pick one by tapping a row.
 * The tap checks the row's box and validates the address in the background for the in-progress
 * order. Single-selection state is shared across rows in currentSelectedIndex, lastCheckedBox and
 * txtViewLastDelInfo. getView restores the checked row on rebind, and the validation task's
 * onPostExecute commits or clears the selection. Each outcome ends with performItemClick on the
 * parent ListView, passing the selected position or -1. Each row's overflow menu reports edit or
 * other actions to the listener with the address UID.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;

import java.util.ArrayList;

public class DelAddressListBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context;
    ArrayList<DelAddressData> addressList;
    RestoCustomListener listener;
    /**
     * Position of the committed selected row, or -1 when none is selected.
     */
    int currentSelectedIndex = -1;
    boolean isOrderProcessFlow = false;
    /**
     * The checkbox and charges text of the selected row are kept so that a new selection can
     * uncheck and hide them.
     */
    CheckBox lastCheckedBox;
    TextView txtViewLastDelInfo;
    /**
     * UID of an address to preselect; it is cleared once a row matching it is bound, so it applies
     * only once.
     */
    String lastSelectedDelUID = "";

    public DelAddressListBaseAdapter(ArrayList<DelAddressData> addressList, Context context, RestoCustomListener listener, boolean isOrderProcessFlow, String lastSelectedDelUID){
        this.context = context;
        this.addressList = addressList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.isOrderProcessFlow = isOrderProcessFlow;
        this.lastSelectedDelUID = lastSelectedDelUID;
    }

    @Override
    public int getCount() {
        return addressList!=null?addressList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return addressList!=null?addressList.get(position):position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_new_deladdress, parent, false);
            holder = new ViewHolder();
            holder.txtViewAddressTitle = (TextView) convertView.findViewById(R.id.txtAddressTitle);
            holder.txtViewAddressDetails = (TextView) convertView.findViewById(R.id.txtAddressDetails);
            holder.txtViewMobNo = (TextView) convertView.findViewById(R.id.txtAddressMobile);
            holder.txtViewDelChargesInfo = (TextView) convertView.findViewById(R.id.txtViewDelChargesInfo);
            holder.overflowMenu = convertView.findViewById(R.id.overflowMenu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DelAddressData addressData = addressList.get(position);

        StringBuilder sbAddrDetails = new StringBuilder();
        sbAddrDetails.append(addressData.getAddressLine1());
        sbAddrDetails.append("\n");
        if(!AndroidAppUtil.isBlank(addressData.getAddressCity())){
            sbAddrDetails.append(addressData.getAddressCity());
            sbAddrDetails.append(",");
        }
        if(!AndroidAppUtil.isBlank(addressData.getAddressState())){
            sbAddrDetails.append(addressData.getAddressState());
            sbAddrDetails.append(",");
        }
        if(!AndroidAppUtil.isBlank(addressData.getAddressPin())){
            sbAddrDetails.append(addressData.getAddressPin());
        }

        holder.txtViewAddressTitle.setText(addressData.getTitle());
        holder.txtViewAddressDetails.setText(sbAddrDetails.toString());
		// Blank titles hide the title view instead of leaving an empty line.
		holder.txtViewAddressTitle.setVisibility(AndroidAppUtil.isBlank(addressData.getTitle())?View.GONE:View.VISIBLE);
		// The second phone is appended after a comma only when it is not blank; both numbers go
		// through PhoneNumberUtils formatting.
		if(AndroidAppUtil.isBlank(addressData.getPhone2()))
			holder.txtViewMobNo.setText(PhoneNumberUtils.formatNumber(addressData.getPhone1()));
		else
			holder.txtViewMobNo.setText(PhoneNumberUtils.formatNumber(addressData.getPhone1())+", "+PhoneNumberUtils.formatNumber(addressData.getPhone2()));
		// The UID is re-tagged on every bind, so a recycled row's menu acts on the address it now
		// shows, not the one it was inflated for.
		holder.overflowMenu.setTag(addressData.getDaUID());
        holder.overflowMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String delAdUID = (String) v.getTag();
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.addressmenu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // action code 2 for edit, 1 for any other menu action
                        listener.onItemSelected(0, R.id.action_menu_edit==item.getItemId()?2:1, delAdUID);
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Selection handling applies only in the order flow; otherwise rows just display their
        // details and offer the menu.
        if(isOrderProcessFlow){
            convertView.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on a different row first clears the old row's box and charges text.
                    // Tapping the selected row again skips this, and the toggle below unchecks it.
                    if(lastCheckedBox != null && currentSelectedIndex != position) {
                        lastCheckedBox.setChecked(false);
                    }
                    if(txtViewLastDelInfo != null && currentSelectedIndex != position) {
                        txtViewLastDelInfo.setVisibility(View.GONE);
                    }

                    TextView txtViewDelInfo = (TextView) v.findViewById(R.id.txtViewDelChargesInfo);
                    CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkBoxSelectAddress);
                    // The box is toggled before validation, so it shows as checked while the task
                    // runs; onPostExecute unchecks it if validation fails.
                    checkBox.toggle();
                    if(checkBox.isChecked()) {
                        new DelAddrValidationTask((Activity)context, true, position, v, (ListView)parent, checkBox, txtViewDelInfo).execute();
                    } else {
                        // Unchecking clears all selection state and reports position -1 to the
                        // list's item click handling.
                        lastCheckedBox = null;
                        currentSelectedIndex = -1;
                        txtViewLastDelInfo = null;
                        txtViewDelInfo.setVisibility(View.GONE);
                        ((ListView)parent).performItemClick(v, currentSelectedIndex, 0 );
                    }
                }
            });

            // A row shows as selected if it holds the committed selection or matches the preselect
            // UID, compared case-insensitively. Any previously checked box is unchecked first so
            // that only one box stays checked, and its charges text is hidden before this row's
            // charges are shown.
            if(currentSelectedIndex == position || (AppUtil.isNotBlank(lastSelectedDelUID) && lastSelectedDelUID.equalsIgnoreCase(addressData.getDaUID()))){
                if(lastCheckedBox != null){
                    lastCheckedBox.setChecked(false);
                }
                CheckBox cBox =  (CheckBox) convertView.findViewById(R.id.checkBoxSelectAddress);
                cBox.setChecked(true);
                lastCheckedBox = cBox;
                lastSelectedDelUID = "";
                currentSelectedIndex = position;
                if(txtViewLastDelInfo != null) {
                    txtViewLastDelInfo.setVisibility(View.GONE);
                }
                txtViewLastDelInfo = holder.txtViewDelChargesInfo;
                showDelChargesInfo(holder.txtViewDelChargesInfo, addressData.getDelCharges());
            } else {
                // Other rows are explicitly unchecked with their charges hidden, because a
                // recycled view may still carry a previous row's checked state.
                holder.txtViewDelChargesInfo.setVisibility(View.GONE);
                CheckBox cBox =  (CheckBox) convertView.findViewById(R.id.checkBoxSelectAddress);
                cBox.setChecked(false);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView txtViewAddressTitle;
        TextView txtViewAddressDetails;
		TextView txtViewMobNo;
        TextView txtViewDelChargesInfo;
        View overflowMenu;
    };

    /**
     * Validates the tapped address in the background, then commits or rolls back the selection on
     * the UI thread. The address object is read from the adapter at construction, using the tapped
     * position.
     */
    public class DelAddrValidationTask extends LocServiceCommonTask
    {
        DelAddressData selectedAddressData;
        int position;
        View view;
        ListView parent;
        CheckBox checkBox;
        TextView txtViewDelInfo;
        String validationError = null;
        boolean validationFailed = false;

        public DelAddrValidationTask(Activity context, boolean showProgress, int position, View view, ListView parent, CheckBox checkBox, TextView txtViewDelInfo) {
            super(context, showProgress);
            this.position = position;
            this.view = view;
            this.parent = parent;
            this.checkBox = checkBox;
            this.txtViewDelInfo = txtViewDelInfo;
            this.selectedAddressData = (DelAddressData)DelAddressListBaseAdapter.this.getItem(position);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OrderMediator mediator = new OrderMediator(appContext)	;
                // The validation is tied to the order currently in progress, which is read from
                // the app state cache.
                DelAddressData ad = mediator.validateDeliveryAddress(selectedAddressData, RestoAppCache.getAppState(DelAddressListBaseAdapter.this.context).getCurrentInprogressOdUID());
                // A null result keeps the original address and yields no validation message. A
                // non-null result replaces the address and supplies its validation error, which
                // may be blank.
                selectedAddressData = ad != null?ad:selectedAddressData;
                validationError = ad != null?ad.getValidationErrorMsg():null;
            } catch (ApplicationException e) {
                // A failure stores the message in the base task's error field and marks the
                // validation as failed, so onPostExecute does not commit the selection.
                errorMsg = e.getMessage();
                validationFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {

            super.onPostExecute(success);

            // A validation message takes priority: the row is unchecked, the message appears in
            // the row's charges text and in an OK dialog, and the list is told -1. The message
            // view is kept as txtViewLastDelInfo so the next selection hides it.
            if(!AndroidAppUtil.isBlank(validationError)) {

                lastCheckedBox = null;
                currentSelectedIndex = -1;
                txtViewDelInfo.setText(validationError);
                txtViewDelInfo.setVisibility(View.VISIBLE);
                txtViewLastDelInfo = txtViewDelInfo;
                checkBox.setChecked(false);

                POSAlertDialog aDialog = new POSAlertDialog();
                aDialog.showOkDialog(actContext, validationError);
                parent.performItemClick(view, currentSelectedIndex, 0 );
            } else if(validationFailed) {
                lastCheckedBox = null;
                currentSelectedIndex = -1;
                txtViewLastDelInfo = null;
                checkBox.setChecked(false);
                if(!AndroidAppUtil.isBlank(errorMsg)) {
                    new POSAlertDialog().showOkDialog(actContext, errorMsg);
                }
                parent.performItemClick(view, currentSelectedIndex, 0 );
            } else {
                // Success commits the selection and shows the charges. It also writes the
                // validated address back into addressList at that position, so later binds and
                // getItem calls return it.
                currentSelectedIndex = position;
                lastCheckedBox = checkBox;
                showDelChargesInfo(txtViewDelInfo, selectedAddressData.getDelCharges());
                txtViewLastDelInfo = txtViewDelInfo;
                addressList.set(currentSelectedIndex, selectedAddressData);
                parent.performItemClick(view, currentSelectedIndex, 0 );
            }
        }
    }

    /**
     * Makes the view visible. Zero or negative charges show Free Delivery; otherwise the text is
     * Delivery charges, then the configured currency type directly followed by the amount
     * formatted by AppUtil.formatNumber, then will be added.
     */
    private void showDelChargesInfo(TextView txtViewDelInfo, float delCharges) {

        txtViewDelInfo.setVisibility(View.VISIBLE);
        if(delCharges <= 0) {
            txtViewDelInfo.setText("Free Delivery");
        } else {
            StringBuilder sbText = new StringBuilder("Delivery charges ");
            sbText.append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(AppUtil.formatNumber(delCharges)).append(" will be added.");
            txtViewDelInfo.setText(sbText.toString());
        }
    }
}
