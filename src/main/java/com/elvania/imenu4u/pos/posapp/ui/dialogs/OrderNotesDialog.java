/*
 * Shows the notes attached to one order as a two-sided conversation list and lets staff add, edit
 * and delete them. Each change is sent to OrderMediator directly from the click handler or
 * callback that makes it. The order's UID and server id arrive in the arguments set by showDialog
 * and are read in onCreate. The notes are loaded once, in onActivityCreated, into an
 * OrderNoteListAdapter whose list is then changed in place by each add, edit and delete. Edit and
 * delete start from a popup menu on a row, which stores the row position and the note in fields of
 * the dialog. CommonInputDialog then calls onUserInputEntered, and the delete confirmation calls
 * onDialogButtonClicked; both read those stored fields.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderCommentData;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderNotesDialog extends DialogFragment
        implements CommonInputDialog.onUserInputListener, RestoCustomListener{

    /**
     * Order keys read from the arguments in onCreate and written onto each note added here, so the
     * note is stored against this order.
     */
    String ordUID;
    int serverOrderId;
    RecyclerView rvOrderNotes;
    OrderNoteListAdapter adapter;
    /**
     * Row position and note captured when a popup menu item is chosen; the edit and delete
     * callbacks act on these values later.
     */
    int currentSelectedPos;
    /**
     * Set to the delete action when the delete confirmation opens, so onDialogButtonClicked acts
     * only for that confirmation.
     */
    int currentDialogAction = 0;
    OrderCommentData selectedCommentData;

    /**
     * Passes the order keys as arguments, which onCreate reads without a null check, so the dialog
     * must be created through this method or given the same bundle.
     */
    public static void showDialog(FragmentActivity fragmentActivity, Fragment targetFragment, String ordUID, int serverOrderId) {
        DialogFragment addNoteDialog = new OrderNotesDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ordUID", ordUID);
        bundle.putInt("serverOrderId", serverOrderId);
        addNoteDialog.setArguments(bundle);
        addNoteDialog.setTargetFragment(targetFragment, AndroidAppConstants.REQUEST_CODE_OrderNotes);
        addNoteDialog.show(fragmentActivity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ordUID = getArguments().getString("ordUID");
        serverOrderId = getArguments().getInt("serverOrderId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_order_notes, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((TextView) getView().findViewById(R.id.txtViewHeaderTitle)).setText(getString(R.string.lblOrderNotes));
        getView().findViewById(R.id.btnQuitPopup).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dismiss();
            }
        });

        getView().findViewById(R.id.btnAddNote).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Add flow: reject blank text, clear the field, build the note, save it through
                // OrderMediator, and append it to the list only when the save returns an id above
                // zero.
                EditText editText = (EditText) (getView().findViewById(R.id.etOrderNote));

                String orderNote = editText.getText().toString();
                editText.setError(null);
                if (AppUtil.isBlank(orderNote)) {
                    POSAndroidAppUtil.setValidationError(editText, "Enter the order note");
                    return;
                }

                editText.setText("");

                OrderCommentData commentData = new OrderCommentData();
                commentData.setComments(orderNote);
                commentData.setOrdUID(ordUID);
                commentData.setOrderId(serverOrderId);
                // The author is the logged-in person and user type from the cached app config.
                // "OM" marks the note as written here, which keeps it editable, unlike notes
                // marked "CS".
                commentData.setObjectId(RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId());
                commentData.setObjectType(RestoAppCache.getAppConfig(getActivity()).getUserType());
                commentData.setCommentsFrom("OM");
                commentData.setCreatedTime(new Date().getTime());

                try {
                    int orderCommentId = new OrderMediator(getActivity()).addOrderNote(commentData);
                    // The returned id becomes the note's appCommentId, which edit and delete later
                    // pass back to OrderMediator.
                    if (orderCommentId > 0) {
                        commentData.setAppCommentId(orderCommentId);
                        adapter.addNote(commentData);
                    } else {
                        new POSAlertDialog().showOkDialog(getActivity(),"Order note could not added. Please try again.",getString(R.string.lblOrderNotes));
                    }
                } catch (Throwable t) {
                    AppLoggingUtility.logError(getActivity(), t, "addOrderNote: ");
                    new POSAlertDialog().showOkDialog(getActivity(),"Order note could not added. Please try again.",getString(R.string.lblOrderNotes));
                }
            }
        });
        rvOrderNotes = (RecyclerView) getView().findViewById(R.id.rvOrderNotes);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvOrderNotes.setLayoutManager(llm);
        // Touching the list hides the keyboard; returning false still lets the RecyclerView
        // scroll.
        rvOrderNotes.setOnTouchListener(new View.OnTouchListener() {

            @Override public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                return false;
            }
        });
        try {
            // Notes are loaded once, directly in this method; on any error the failure is logged,
            // an alert is shown and setAdapter is not reached.
            setAdapter(new OrderMediator(getActivity().getApplicationContext()).getOrderNoteList(ordUID));
        } catch (Throwable t) {
            AppLoggingUtility.logError(getActivity(),t,"GetOrderNoteListTask");
            new POSAlertDialog().showOkDialog(getActivity(),"Order note could not loaded. Please try again.",getString(R.string.lblOrderNotes));
        }
    }
    private void setAdapter(ArrayList<OrderCommentData> orderNoteList) {
        // Hides the loading indicator, then shows either the empty label or the list, depending on
        // whether any notes came back.
        getView().findViewById(R.id.pbOrderList).setVisibility(View.GONE);
        if (orderNoteList.size() <= 0) {
            getView().findViewById(R.id.tvLblNoOrdNotes).setVisibility(View.VISIBLE);
            rvOrderNotes.setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.tvLblNoOrdNotes).setVisibility(View.GONE);
            rvOrderNotes.setVisibility(View.VISIBLE);
        }

        // The adapter holds this same list object, so its add, update and delete calls change the
        // list in place.
        adapter = new OrderNoteListAdapter(orderNoteList);
        rvOrderNotes.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public class OrderNoteListAdapter extends
            RecyclerView.Adapter<OrderNoteListAdapter.OrderNoteViewHolder> {

        private ArrayList<OrderCommentData> listOrderNotes;
        SimpleDateFormat dateFormat;

        public OrderNoteListAdapter(ArrayList<OrderCommentData> orderNotes) {
            super();
            listOrderNotes = orderNotes;
            dateFormat = DateUtil.getSimpleDateFormat(getActivity(), "dd MMM yyyy");
        }

        public ArrayList<OrderCommentData> getList() {
            return listOrderNotes;
        }

        public void addNote(OrderCommentData note) {
           // If the list is empty before the add, the empty label is swapped for the list so that
           // the first note becomes visible.
           if (listOrderNotes.size() <= 0) {
                getView().findViewById(R.id.tvLblNoOrdNotes).setVisibility(View.GONE);
                rvOrderNotes.setVisibility(View.VISIBLE);
           }
           listOrderNotes.add(note);
            // The note goes at the end, so with two notes already shown it is inserted at index 2.
            notifyItemInserted(listOrderNotes.size() - 1);
        }
        public void updateNote(int pos,String txt) {
            // Writes the text into the existing OrderCommentData object, so every other reference
            // to that note sees the change too.
            listOrderNotes.get(pos).setComments(txt);
            notifyItemChanged(pos);
        }

        public void deleteNote(int pos) {
            listOrderNotes.remove(pos);
            notifyItemRemoved(pos);

            // Removing the last note brings back the empty label.
            if (listOrderNotes.size() <= 0) {
                getView().findViewById(R.id.tvLblNoOrdNotes).setVisibility(View.VISIBLE);
                rvOrderNotes.setVisibility(View.GONE);
            }
        }

        @Override
        public OrderNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.listview_order_note, parent, false);
            return new OrderNoteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OrderNoteViewHolder holder, int position) {

            // Reads the row's data through getAdapterPosition rather than through the position
            // argument.
            OrderCommentData orderNote = listOrderNotes.get(holder.getAdapterPosition());
            holder.tvOrderNotes.setText(orderNote.getComments());
            // Notes from "CS" are aligned right with one background and all others left with
            // another, giving a two-sided conversation view.
            if ("CS".equalsIgnoreCase(orderNote.getCommentsFrom())) {
                holder.tvOrderNotes.setBackgroundResource(R.drawable.order_note_item_bg2);
                holder.layoutNote.setGravity(Gravity.RIGHT);
            } else {
                holder.tvOrderNotes.setBackgroundResource(R.drawable.order_note_item_bg1);
                holder.layoutNote.setGravity(Gravity.LEFT);
            }

            // Compares this note's day, formatted as dd MMM yyyy, with the previous note's day;
            // the first row is compared with itself.
            String prevDate = holder.getAdapterPosition() > 0
                    ? dateFormat.format(this.listOrderNotes.get(holder.getAdapterPosition() - 1).getCreateDate())
                    : dateFormat.format(this.listOrderNotes.get(holder.getAdapterPosition()).getCreateDate());

            String curDate = dateFormat.format(this.listOrderNotes.get(holder.getAdapterPosition()).getCreateDate());

            // A day header shows on the first row and wherever the day changes: notes on day A,
            // day A and day B get headers on rows 0 and 2 only.
            if (holder.getAdapterPosition() == 0
                    || !curDate.equalsIgnoreCase(prevDate)) {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(curDate);
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return listOrderNotes.size();
        }


        public class OrderNoteViewHolder extends RecyclerView.ViewHolder {

            TextView tvOrderNotes;
            LinearLayout layoutNote;
            TextView tvDate;

            public OrderNoteViewHolder(final View itemView) {
                super(itemView);
                tvOrderNotes = itemView.findViewById(R.id.tvOrderNotes);
                layoutNote = itemView.findViewById(R.id.layoutNote);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvOrderNotes.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(final View view) {
                        AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                        // NO_POSITION occurs while a row is being removed or has not yet been laid
                        // out, so the click is ignored then.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        OrderCommentData orderNote = listOrderNotes.get(getAdapterPosition());
                        // Notes from "CS" get no popup, so they can be neither edited nor deleted
                        // here.
                        if ("CS".equalsIgnoreCase(orderNote.getCommentsFrom())) {
                            return;
                        }
                        PopupMenu popup = new PopupMenu(getActivity(), view);
                        popup.setGravity(Gravity.RIGHT);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            @Override public boolean onMenuItemClick(MenuItem item) {
                                // The position and note are saved in the dialog's fields because
                                // the edit and delete results come back later through separate
                                // callbacks.
                                currentSelectedPos = getAdapterPosition();
                                selectedCommentData = listOrderNotes.get(getAdapterPosition());
                                if (item.getItemId() == R.id.action_menu_edit) {
                                    OrderCommentData orderNote = listOrderNotes.get(getAdapterPosition());
                                    CommonInputDialog.onUserInputListener listener = OrderNotesDialog.this;

                                    // Opens the input dialog prefilled with the current text, with
                                    // this dialog as listener, so the result arrives in
                                    // onUserInputEntered.
                                    new CommonInputDialog(getActivity(), listener,
                                            false, 0, getAdapterPosition())
                                            .showDialog("Edit Order Note", orderNote.getComments(), null, R.string.lblSubmit);
                                    return true;
                                } else {
                                    // 48 marks a pending delete confirmation
                                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRecord;
                                    // Every menu item other than edit is treated as delete and
                                    // asks for confirmation; the answer returns through
                                    // onDialogButtonClicked.
                                    new POSAlertDialog(OrderNotesDialog.this)
                                            .showDialog(getActivity(),
                                                    "", getString(R.string.lblDelete), getString(R.string.lblCancel));
                                }
                                return true;
                            }
                        });
                        popup.inflate(R.menu.addressmenu);
                        popup.show();
                    }
                });
            }

        }

    }

    @Override
    public void onUserInputEntered(String textValue, int inputId, int currentSelectedPos) {
        // The list shows the new text before the save is tried and keeps it even if the save fails;
        // if the save throws, the old text is put back.
        String oldText = selectedCommentData.getComments();
        adapter.updateNote(currentSelectedPos,textValue);
        try {
            // The update is keyed by the note's appCommentId, not by its position in the list.
            boolean status = new OrderMediator(getActivity()).updateOrderNote(selectedCommentData.getAppCommentId(), textValue);
            if (status) {
                adapter.updateNote(currentSelectedPos,textValue);
            } else {
                new POSAlertDialog().showOkDialog(getActivity(),"Order note could not updated. Please try again.",getString(R.string.lblOrderNotes));
            }
        } catch (Throwable t) {
            AppLoggingUtility.logError(getActivity(), t, "updateOrderNote: ");
            adapter.updateNote(currentSelectedPos,oldText);
            new POSAlertDialog().showOkDialog(getActivity(),"Order note could not updated. Please try again.",getString(R.string.lblOrderNotes));
        }
    }

    /**
     * Nothing needs undoing on cancel, because the list is changed only in onUserInputEntered.
     */
    @Override
    public void onUserInputCancelled(int inputId) {

    }

    @Override
    public void onApplyAdhocDiscount(float adhocDiscPer, String adJustificationNote) {
        //not in use
    }

    @Override
    public void onDateTimeSelected(long timeMillis) {
        //not in use
    }

    @Override
    public void onItemSelected(int selectedPos, int inputId, int opt) {
        //not in use
    }

    @Override
    public void onPaymentTokenCreated(String token, String providerName) {
        //not in use
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddressData) {
        //not in use
    }
    @Override
    public void onDialogButtonClicked(boolean isPositiveButtonClicked) {
        // Acts only on a positive answer while the delete action is pending; a negative answer
        // leaves the list and stored notes unchanged.
        if (isPositiveButtonClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteRecord) {
            try {
                // The row is removed only when the mediator reports success; an exception is
                // logged without an alert, and the row stays.
                boolean status = new OrderMediator(getActivity()).deleteOrderNote(selectedCommentData.getAppCommentId());
                if (status) {
                    adapter.deleteNote(currentSelectedPos);
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(),"Order note could not deleted. Please try again.",getString(R.string.lblOrderNotes));
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(getActivity(), t, "deleteOrderNote: ");
            }
        }
    }
}
