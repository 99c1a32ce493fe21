/*
 * Lets a user bulk-create the tables of one restaurant area from a prefix and a number range, and
 * lists, edits or deletes that area's tables. The factory packs the area id, area count and name
 * into arguments, which onCreate reads before the view exists. renderUI then fills the list and
 * wires the generate button, whose click validates input, builds one record per number and hands
 * them to AddorUpdateTableTask. Results come back through onTableAdded, while a row's delete icon
 * stores its position and id, asks for confirmation and, on yes, runs DeleteTableTask, whose
 * result arrives in onTableDeleted.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantTableData;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.AddorUpdateTableTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DeleteTableTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.UpdateTableDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.Date;

public class TableSetup4AreaFragment extends CommonFragment  implements RestoCustomListener,AddorUpdateTableTask.OnTableAddUpdateTaskCompletedListener,
                                                                        DeleteTableTask.TableDeleteTaskCompletedListener {

    /**
     * Set by a row's delete click and read later when the confirmation dialog answers, so it holds
     * the id of the last table the user asked to delete.
     */
    int tableId2Delete =0;
    /**
     * The selected position is captured at delete-click time and reused by onTableDeleted to
     * remove the row; the area id scopes both the local query and every generated table.
     */
    int currentSelectedTablePos = -1, currentSelectRestAreaId=-1, totalAreaCount;
    TableSetupListAdapter tableListAdapter;
    String selectedAreaName;

    /**
     * Keys written here must match those read in onCreate; any later change to one side silently
     * yields 0 or an empty name on the other.
     */
    public static TableSetup4AreaFragment getInstance(int restAreaId, int totalAreaCount, String areaName) {
        TableSetup4AreaFragment f = new TableSetup4AreaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("restAreaId", restAreaId);
        bundle.putInt("totalAreaCount", totalAreaCount);
        bundle.putString("areaName", areaName);
        f.setArguments(bundle);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so the -1 field default never survives
        // onCreate.
        currentSelectRestAreaId = bundle.getInt("restAreaId");
        totalAreaCount = bundle.getInt("totalAreaCount");
        selectedAreaName = bundle.getString("areaName", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table_setup, container, false);
        // Forces setTableListAdapter to build a fresh adapter and attach it to the newly inflated
        // RecyclerView; a surviving adapter would otherwise only be reloaded and never set on the
        // new view.
        tableListAdapter = null;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();
    }

    private void renderUI() {

        setTableListAdapter();

        ((TextView)rootView.findViewById(R.id.tvTbSetupHeader)).setText("Table Setup" + (AppUtil.isNotBlank(selectedAreaName)?" for "+selectedAreaName:""));

        // Only the button is hidden for users without the table-setup right; the click listener
        // below is still attached.
        if (!UserAuthorizationUtil.hasAccess(getActivity(), "SET_TABLE_SETUP")) {
            rootView.findViewById(R.id.btnGenerateTables).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btnGenerateTables).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editTxtTbPrefix = ((EditText)rootView.findViewById(R.id.editTxtTbPrefix));
                EditText editTxtTbStartNo = ((EditText)rootView.findViewById(R.id.editTxtTbStartNo));
                EditText editTxtTbEndNo = ((EditText)rootView.findViewById(R.id.editTxtTbEndNo));

                String tablePrefix = editTxtTbPrefix.getText().toString().trim();
                int startNo = AppUtil.parseInt(editTxtTbStartNo.getText().toString().trim());
                int endNo = AppUtil.parseInt(editTxtTbEndNo.getText().toString().trim());
                int capacity = AppUtil.parseInt(((EditText)rootView.findViewById(R.id.etTabCapacity)).getText().toString().trim());

                // Checked before clearing field errors, so with no areas the user sees only the
                // dialog and any earlier field errors stay shown.
                if(totalAreaCount == 0) {
                    POSAlertDialog posAlert = new POSAlertDialog();
                    posAlert.showOkDialog(getActivity(), "Please setup the restaurant area first.",getString(R.string.lblTableSetup));
                    return;
                }
                editTxtTbPrefix.setError(null);
                editTxtTbStartNo.setError(null);
                editTxtTbEndNo.setError(null);

                // A parsed value of 0 counts as not entered, so a range cannot start or end at
                // table number 0; capacity gets no check and is saved as parsed.
                if(AppUtil.isBlankCheckNullStr(tablePrefix)) {
                    POSAndroidAppUtil.setValidationError(editTxtTbPrefix, "Please enter the Prefix.");
                    return;
                } else if(startNo ==0) {
                    POSAndroidAppUtil.setValidationError(editTxtTbStartNo, "Please enter Start No");
                    return;
                } else if(endNo == 0) {
                    POSAndroidAppUtil.setValidationError(editTxtTbEndNo, "Please enter end No");
                    return;
                } else if(endNo < startNo) {
                    POSAlertDialog posAlert = new POSAlertDialog();
                    posAlert.showOkDialog(getActivity(),"Please enter End No greater than Start No.",getString(R.string.lblTableSetup));
                    return;
                }
                AndroidAppUtil.hideKeyboard(getActivity());
                View tableListLayout = rootView.findViewById(R.id.layoutTabList);
                // Shown before the task finishes so the list is visible once new rows are added.
                tableListLayout.setVisibility(View.VISIBLE);

                ArrayList<RestaurantTableData> tablesSetupList = new ArrayList<>();
                // The range is inclusive: prefix "T", start 3, end 5 gives tables T3, T4 and T5,
                // each with the same capacity, the selected restaurant and this fragment's area.
                for (int tbNo = startNo; tbNo <= endNo; tbNo++) {
                    RestaurantTableData tableData = new RestaurantTableData();
                    tableData.setTableNo(tablePrefix + tbNo);
                    tableData.setCreatedTime(new Date().getTime());
                    tableData.setCapacity(capacity);
                    tableData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
                    tableData.setRestAreaId(currentSelectRestAreaId);
                    tablesSetupList.add(tableData);
                }
                new AddorUpdateTableTask(getActivity(), TableSetup4AreaFragment.this,tablesSetupList,false).execute();
            }
        });

    }

    /**
     * Both branches read the area's tables from local storage and hide the list section when it is
     * empty; only the first builds and attaches an adapter.
     */
    private void setTableListAdapter() {
        if(tableListAdapter == null) {
            RecyclerView tableRV = (RecyclerView)rootView.findViewById(R.id.rvTableSetup);
            tableRV.setLayoutManager(new LinearLayoutManager(getActivity()));

            LocalRestaurantTableService service = new LocalRestaurantTableService(getActivity());
            ArrayList<RestaurantTableData> tablesSetupList = service.getAllRestTableList(currentSelectRestAreaId);
            tableListAdapter = new TableSetupListAdapter(tablesSetupList);
            // Stable ids come from getItemId, which uses each record's app table id, so those ids
            // need to be distinct within the list.
            tableListAdapter.setHasStableIds(true);
            tableRV.setAdapter(tableListAdapter);

            View tableListLayout = rootView.findViewById(R.id.layoutTabList);
            tableListLayout.setVisibility(tablesSetupList.size() == 0 ? View.GONE: View.VISIBLE);
        } else {
            LocalRestaurantTableService service = new LocalRestaurantTableService(getActivity());
            ArrayList<RestaurantTableData> tablesSetupList = service.getAllRestTableList(currentSelectRestAreaId);
            // Reuses the adapter and replaces its contents in place.
            tableListAdapter.loadNewList(tablesSetupList);

            View tableListLayout = rootView.findViewById(R.id.layoutTabList);
            tableListLayout.setVisibility(tablesSetupList.size() == 0 ? View.GONE: View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(int pos, int itemId, int selectedForm) {

    }
    @Override
    public void onDialogButtonClicked(boolean btnClicked) {
        // Only a positive answer to a pending delete starts the task; the action is reset in every
        // case so a later dialog answer cannot repeat the delete.
        if(btnClicked) {
            // 43: delete-table confirmation
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteTable) {
                DeleteTableTask deleteTableTask = new DeleteTableTask(getActivity(), String.valueOf(tableId2Delete), currentSelectedTablePos, TableSetup4AreaFragment.this);
                deleteTableTask.execute();
            }
        }
        currentDialogAction = 0;
    }

    @Override
    public void onTableAdded(ArrayList<RestaurantTableData> tableList, String errorMessage, boolean isUpdate) {
        // A blank error message means success.
        if(AppUtil.isBlankCheckNullStr(errorMessage)) {
            if (isUpdate) {
                // An update replaces only the first row whose restaurant table id matches the
                // first returned record.
                tableListAdapter.updateItem(tableList.get(0));
            } else {
                ((EditText)rootView.findViewById(R.id.editTxtTbPrefix)).setText("");
                ((EditText)rootView.findViewById(R.id.editTxtTbStartNo)).setText("");
                ((EditText)rootView.findViewById(R.id.editTxtTbEndNo)).setText("");
                EditText tabCapacity = ((EditText)rootView.findViewById(R.id.etTabCapacity));
                tabCapacity.setText("");
                tabCapacity.clearFocus();
                // New tables go to the top, and the scroll makes them visible.
                tableListAdapter.addNewTables(tableList);
                ((RecyclerView)rootView.findViewById(R.id.rvTableSetup)).scrollToPosition(0);
                AndroidToastUtil.showToast(getActivity(), "Table setup saved successfully");
            }
        } else {
            POSAlertDialog posAlert = new POSAlertDialog();
            posAlert.showOkDialog(getActivity(),errorMessage);
        }
    }

    @Override
    public void onTableDeleted(int tableId, String message, String errorMsg) {
        // The table is removed by the position stored when the delete icon was tapped, not by the
        // id passed to this callback.
        if(AppUtil.isNotBlank(errorMsg)) {
            POSAlertDialog posAlert = new POSAlertDialog();
            posAlert.showOkDialog(getActivity(),errorMsg);
        } else {
            AndroidToastUtil.showToast(getActivity(), "Table deleted successfully");
            tableListAdapter.deleteTable(currentSelectedTablePos);
            // Keeps the list section hidden once the last table is gone, matching the rule in
            // setTableListAdapter.
            if(tableListAdapter.getItemCount() == 0) {
                View tableListLayout = rootView.findViewById(R.id.layoutTabList);
                tableListLayout.setVisibility(View.GONE);
            }
        }
    }

    public class TableSetupListAdapter extends RecyclerView.Adapter<TableSetupListAdapter.TableSetupViewHolder> {

        /**
         * Holds the very list returned by the local service; loadNewList refills this same object
         * rather than swapping it.
         */
        private ArrayList<RestaurantTableData> listTables;

        public TableSetupListAdapter(ArrayList<RestaurantTableData> listTables2) {
            this.listTables = listTables2;
        }

        public ArrayList<RestaurantTableData> getList() {
            return this.listTables;
        }

        /**
         * Inserts the whole batch at index 0 in its given order, so for T3 to T5 the list starts
         * T3, T4, T5, then the older rows.
         */
        public void addNewTables(ArrayList<RestaurantTableData> tableList) {
            listTables.addAll(0, tableList);
            notifyDataSetChanged();
        }

        /**
         * Linear search by restaurant table id; if no row matches, nothing changes and no refresh
         * is sent.
         */
        public void updateItem(RestaurantTableData tableData) {
            int listSize = listTables.size();
            for(int index = 0; index<listSize; index++) {
                if(listTables.get(index).getRestaurantTableId() == tableData.getRestaurantTableId()) {
                    listTables.set(index, tableData);
                    notifyItemChanged(index);
                    break;
                }
            }
        }

        /**
         * The caller must pass a current index; notifyItemRemoved lets the RecyclerView animate
         * just that row.
         */
        public void deleteTable(int itemPos) {
            listTables.remove(itemPos);
            notifyItemRemoved(itemPos);
        }

        /**
         * Clearing first means an empty input list leaves the adapter empty.
         */
        public void loadNewList(ArrayList<RestaurantTableData> list) {
            listTables.clear();
            listTables.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public TableSetupListAdapter.TableSetupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.listview_tablesetup, parent,false);
            TableSetupViewHolder viewHolder = new TableSetupViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TableSetupViewHolder viewHolder, int position) {
            // The position parameter is used, as the holder's adapter position can be NO_POSITION here.
            int adapterPosition = position;
            RestaurantTableData tableData = listTables.get(adapterPosition);
            viewHolder.tvTableNo.setText(tableData.getTableNo());
            viewHolder.tvTbCapacity.setText("" + tableData.getCapacity());

            // The access check gives the same answer for every row, so hiding both icons here
            // keeps recycled holders consistent for that user.
            if (!UserAuthorizationUtil.hasAccess(TableSetup4AreaFragment.this.getActivity(), "SET_TABLE_SETUP")) {
                viewHolder.ivDeleteArea.setVisibility(View.GONE);
                viewHolder.ivEditArea.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemId(int position) {
            // Supplies the stable id that setHasStableIds relies on.
            return listTables.get(position).getAppTableId();
        }

        public class TableSetupViewHolder extends RecyclerView.ViewHolder {
            TextView tvTableNo, tvTbCapacity;
            ImageView ivDeleteArea, ivEditArea;

            public TableSetupViewHolder(View itemView) {
                super(itemView);
                tvTableNo = (TextView) itemView.findViewById(R.id.tvTableNo);
                tvTbCapacity = (TextView) itemView.findViewById(R.id.tvTbCapacity);
                ivDeleteArea = (ImageView) itemView.findViewById(R.id.ivDeleteArea);
                ivEditArea = (ImageView) itemView.findViewById(R.id.ivEditArea);


                // Listeners are set once per holder and read getAdapterPosition at click time, so
                // they act on the row the holder shows now, even after inserts or removals;
                // NO_POSITION means a layout change is pending and the click is ignored.
                ivDeleteArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final int currPos = TableSetupViewHolder.this.getAdapterPosition();
                        if (currPos == RecyclerView.NO_POSITION) return;

                        currentSelectedTablePos = currPos;
                        RestaurantTableData tableData = listTables.get(currentSelectedTablePos);
                        tableId2Delete = tableData.getRestaurantTableId();
                        // Marks the pending action so onDialogButtonClicked knows the yes answer
                        // belongs to a table delete.
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteTable;

                        // The fragment is passed as listener so the yes or no answer reaches
                        // onDialogButtonClicked.
                        POSAlertDialog posAlert = new POSAlertDialog(TableSetup4AreaFragment.this);
                        posAlert.showDialog(getActivity(),"Do you want to delete table "+tableData.getTableNo()+"?",getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                    }
                });

                ivEditArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final int currPos = TableSetupViewHolder.this.getAdapterPosition();
                        if (currPos == RecyclerView.NO_POSITION) return;

                        // The dialog gets the row's current record and the fragment as its
                        // listener.
                        UpdateTableDialog updateTableDialog = new UpdateTableDialog(TableSetup4AreaFragment.this, listTables.get(currPos));
                        updateTableDialog.showDialog();
                    }
                });
            }
        }

        /**
         * Equals the backing list size, which onTableDeleted checks to decide whether to hide the
         * list section.
         */
        @Override
        public int getItemCount() {
            return listTables.size();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
