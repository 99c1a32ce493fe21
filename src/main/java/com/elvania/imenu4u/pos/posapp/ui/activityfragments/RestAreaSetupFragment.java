/*
 * Lists the restaurant's areas from local storage and lets the user add, rename, delete and select
 * them, with each selection opening a table setup screen for that area. renderAreaList builds the
 * list once the view exists, and the nested adapter and the fragment share the same ArrayList and
 * the selected-area state. Add and rename run through AddorUpdateAreaTask, and delete runs through
 * DeleteRestAreaTask after a yes/no dialog. Each task reports back through a listener callback
 * that updates the adapter. The table setup screen is either embedded in a child container or
 * handed to the setup wizard activity, depending on the layout.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantAreaService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.RestaurantAreaData;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.AddorUpdateAreaTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DeleteRestAreaTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CommonInputDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class RestAreaSetupFragment extends CommonFragment implements RestoCustomListener,
        DeleteRestAreaTask.DeleteAreaTaskCompletedListener,
        AddorUpdateAreaTask.OnAreaAddUpdateTaskCompletedListener, CommonInputDialog.onUserInputListener {

    /**
     * Created in renderAreaList; every task callback uses it, so those callbacks rely on
     * renderAreaList having already run.
     */
    RestAreaListAdapter areaListAdapter;
    /**
     * Computed once in onCreate. It controls the row highlight and whether tapping the
     * already-selected row does anything.
     */
    boolean is18InchTab;
    // For deleting
    int areaId2Delete = 0;
    /**
     * The delete icon sets this to DIALOG_ACTION_DeleteRestArea before showing the dialog, and
     * onDialogButtonClicked resets it to 0 after any button, so a later dialog result cannot start
     * a delete.
     */
    int currentDialogAction = -1;
    /**
     * Holds -1 until renderAreaList runs, then the first area's id, then whichever area
     * setSelectedArea picks, or 0 once the selection is cleared.
     */
    int currentSelectRestAreaId = -1;
    /**
     * Replaced by a new instance on every loadTableSetupFragment call; it is never reused for
     * another area.
     */
    TableSetup4AreaFragment tableSetup4AreaFragment;

    public static RestAreaSetupFragment getInstance() {
        return new RestAreaSetupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so the adapter and the delete callback don't query the device on every bind
        // or result.
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set here before onActivityCreated, because renderAreaList and every
        // callback look up views through it.
        rootView = inflater.inflate(R.layout.fragment_area_setup, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView and its children already exist.
        renderAreaList();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblTableSetup);
    }

    private void renderAreaList() {
        LocalRestaurantAreaService localRestaurantAreaService = new LocalRestaurantAreaService(getActivity());
        ArrayList<RestaurantAreaData> listAreas = localRestaurantAreaService.getRestAreaList();

        String areaName = "";
        // The first area is marked selected and its id recorded. This matches the adapter
        // constructor, which sets lastSelectedPos to 0 for a non-empty list.
        if (listAreas.size() > 0) {
            listAreas.get(0).setSelected(true);
            currentSelectRestAreaId = listAreas.get(0).getRestaurantAreaId();
            areaName = listAreas.get(0).getAreaName();
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(View.VISIBLE);
        } else{
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(View.GONE);
        }

        RecyclerView rvRestAreas = (RecyclerView) rootView.findViewById(R.id.rvRestAreas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvRestAreas.setLayoutManager(layoutManager);
        rvRestAreas.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        areaListAdapter = new RestAreaListAdapter(listAreas);
        // Stable ids come from getItemId, which returns the area id, so area ids in the list must
        // be unique.
        areaListAdapter.setHasStableIds(true);
        rvRestAreas.setAdapter(areaListAdapter);

        // Only the button's visibility depends on the permission; the click listener below is
        // attached either way.
        if(!UserAuthorizationUtil.hasAccess(getActivity(), "SET_TABLE_SETUP")){
            // hide add button
            rootView.findViewById(R.id.btnAddNewArea).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.btnAddNewArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etAreaName = rootView.findViewById(R.id.etAreaName);
                // Input is trimmed before the blank check, so a name of only spaces fails
                // validation. A valid name is sent with edit mode false, and the result arrives in
                // onAreaAdded.
                String areaName = etAreaName.getText().toString().trim();
                etAreaName.setError(null);

                if (AppUtil.isBlank(areaName)) {
                    POSAndroidAppUtil.setValidationError(etAreaName, "Please enter area name");
                } else {
                    RestaurantAreaData restaurantAreaData = new RestaurantAreaData();
                    restaurantAreaData.setAreaName(areaName);
                    restaurantAreaData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
                    new AddorUpdateAreaTask(getActivity(),
                            RestAreaSetupFragment.this, restaurantAreaData, false).execute();
                }
            }
        });
        // On 18-inch tablets the table screen for the first area opens straight away. With no
        // areas it opens with id -1 and an empty name.
        if(AndroidAppUtil.is18InchTablet(getActivity())){
            loadTableSetupFragment(currentSelectRestAreaId, areaName);
        }
    }

    @Override
    public void onDialogButtonClicked(boolean isOkClicked) {
        // The delete goes ahead only if OK was pressed while a delete dialog was pending;
        // areaId2Delete is sent as a string and comes back in onRestAreaDeleted.
        if(isOkClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteRestArea){
            DeleteRestAreaTask restAreaTask = new DeleteRestAreaTask(getActivity(), String.valueOf(areaId2Delete), this);
            restAreaTask.execute();
        }
        currentDialogAction = 0;
    }

    @Override
    public void onRestAreaDeleted(String areaId, String errorMessage) {
        if(AppUtil.isBlank(errorMessage)){
            // The task returns the id as a string, so it is parsed back to an int to match the
            // adapter's integer ids.
            areaListAdapter.deleteArea(AppUtil.parseInt(areaId));
            // On a tablet, when the deleted area was the selected one, the first remaining area
            // becomes selected. If none remain, setSelectedArea(null, 0) clears the selection and
            // loads the table screen with id 0.
            if(is18InchTab && currentSelectRestAreaId == AppUtil.parseInt(areaId)){
                RestaurantAreaData areaData = null;
                if(areaListAdapter.getItemCount()>0){
                    areaData = areaListAdapter.getItem(0);
                }
                areaListAdapter.setSelectedArea(areaData, 0);
            }
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(areaListAdapter.getItemCount()>0? View.VISIBLE:View.GONE);
            AndroidToastUtil.showToast(getActivity(),"Area deleted successfully");
        }else{
            new POSAlertDialog().showOkDialog(getActivity(), errorMessage);
        }
    }

    @Override
    public void onAreaAdded(RestaurantAreaData restaurantAreaData, String errorMessage, boolean isEditMode) {
        // A blank error message means success. isEditMode tells a rename, handled by replacing the
        // item by id, from a new area, which is appended and selected.
        if(AppUtil.isBlank(errorMessage)){
            if(isEditMode){
                areaListAdapter.updateItem(restaurantAreaData);
                AndroidToastUtil.showToast(getActivity(),"Area updated successfully");
            }else {
                areaListAdapter.addAreas(restaurantAreaData);
                AndroidToastUtil.showToast(getActivity(),"Area added successfully");
                EditText etAreaName = ((EditText)rootView.findViewById(R.id.etAreaName));
                etAreaName.setText("");
                etAreaName.clearFocus();
            }
            // Shown after any success, since at least one area now exists.
            rootView.findViewById(R.id.tvLblSelectArea).setVisibility(View.VISIBLE);
        }else{
            new POSAlertDialog().showOkDialog(getActivity(), errorMessage);
        }
    }

    @Override
    public void onUserInputEntered(String areaName, int requestCode, int position ) {
        // position is the adapter position the edit icon gave the dialog. The new name goes on the
        // object from cloneObj and is saved with edit mode true. The list row changes only when
        // onAreaAdded calls updateItem.
        RestaurantAreaData selRestaurantAreaData = areaListAdapter.getItem(position);
        RestaurantAreaData restaurantAreaData = selRestaurantAreaData.cloneObj(getActivity());
        restaurantAreaData.setAreaName(areaName);
        AddorUpdateAreaTask addOrUpdateAreaTask = new AddorUpdateAreaTask(getActivity(), this, restaurantAreaData, true);
        addOrUpdateAreaTask.execute();
    }

    @Override
    public void onUserInputCancelled(int requestCode) {

    }

    /**
     * Renders the area list and keeps lastSelectedPos in step with each item's selected flag; -1
     * means no row is selected.
     */
    public class RestAreaListAdapter extends RecyclerView.Adapter<RestAreaListAdapter.RestAreaViewHolder> {
        private ArrayList<RestaurantAreaData> listAreas;
        int lastSelectedPos = -1;

        public RestAreaListAdapter(ArrayList<RestaurantAreaData> listAreas){
            this.listAreas = listAreas;
            if(listAreas.size()>0) {
                lastSelectedPos= 0;
            }
        }

        @Override
        public RestAreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_restarea, parent, false);
            return new RestAreaViewHolder(view);
        }

        /**
         * i counts the items visited. If no id matches, i ends at size-1 instead of a miss marker,
         * so the lastSelectedPos check below can clear a valid selection. On a match, positions
         * after i shift down by one, and lastSelectedPos is shifted down with them.
         */
        public void deleteArea(int areaId){
            int i = -1;
            Iterator<RestaurantAreaData> itr = listAreas.iterator();
            while (itr.hasNext()) {
                RestaurantAreaData restaurantAreaData = itr.next();
                i++;
                if(restaurantAreaData.getRestaurantAreaId() == areaId){
                    // Removing through the iterator lets the loop delete during iteration without
                    // a ConcurrentModificationException.
                    itr.remove();
                    notifyItemRemoved(i);
                    break;
                }
            }
            if(lastSelectedPos == i){
                lastSelectedPos = -1;
            }else if(lastSelectedPos > i){
                lastSelectedPos--;
            }
        }

        /**
         * The area is appended and then selected. For example, with 3 areas it is inserted and
         * selected at position 3, which also opens its table screen.
         */
        public void addAreas( RestaurantAreaData areaData){
            listAreas.add(areaData);
            notifyItemInserted(listAreas.size()-1);
            areaListAdapter.setSelectedArea(areaData, listAreas.size()-1) ;
        }

        /**
         * Matches by area id and swaps in the returned object. If no id matches, nothing changes
         * and no row is redrawn.
         */
        public void updateItem(RestaurantAreaData restaurantAreaData) {
            int totalArea = listAreas.size();
            for (int i = 0; i < totalArea; i++) {
                RestaurantAreaData selRestaurantAreaData = listAreas.get(i);
                if (selRestaurantAreaData.getRestaurantAreaId() == restaurantAreaData.getRestaurantAreaId()) {
                    listAreas.set(i, restaurantAreaData);
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        public  RestaurantAreaData getItem(int position){
            return listAreas.get(position);
        }

        @Override
        public void onBindViewHolder(RestAreaViewHolder holder, int position) {
            // Reads the holder's current adapter position rather than the bound position argument.
            RestaurantAreaData restaurantAreaData = listAreas.get(holder.getAdapterPosition());
            holder.tvRestAreaName.setText(restaurantAreaData.getAreaName());

            // The selected and unselected styling is applied only on 18-inch tablets, where a
            // selection stays on screen beside the table list.
            if (is18InchTab) {
                if (restaurantAreaData.isSelected()) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.appThemeSubColor));
                    holder.tvRestAreaName.setTextColor(Color.BLACK);
                    holder.tvRestAreaName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.BOLD);
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                    holder.tvRestAreaName.setTextColor(Color.BLACK);
                    holder.tvRestAreaName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.poppins_regular), Typeface.NORMAL);
                }
            }
            // Rows hide the edit and delete icons when the user lacks the table setup permission.
            if(!UserAuthorizationUtil.hasAccess(getActivity(), "SET_TABLE_SETUP")){
                holder.ivDeleteArea.setVisibility(View.GONE);
                holder.ivEditArea.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return listAreas != null ? listAreas.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Returning the area id keeps row identity tied to the area rather than its position,
            // which setHasStableIds relies on.
            RestaurantAreaData restaurantAreaData = listAreas.get(position);
            return restaurantAreaData.getRestaurantAreaId();
        }

        /**
         * Clears the flag on the previously selected row by its position, flags the new area and
         * records its id, then redraws every row and loads that area's table screen. A null area
         * clears the selection and loads the screen with id 0 and an empty name.
         */
        public void setSelectedArea(RestaurantAreaData areaData, int position) {
            if(areaData != null){
                if (lastSelectedPos != -1) {
                    RestaurantAreaData tmpRestaurantAreaData = listAreas.get(lastSelectedPos);
                    tmpRestaurantAreaData.setSelected(false);
                }
                areaData.setSelected(true);
                currentSelectRestAreaId = areaData.getRestaurantAreaId();
                lastSelectedPos = position;
                notifyDataSetChanged();
                loadTableSetupFragment(currentSelectRestAreaId, areaData.getAreaName());
            }else{
                lastSelectedPos = -1;
                currentSelectRestAreaId = 0;
                loadTableSetupFragment(0, "");
            }
        }

        /**
         * Each handler reads getAdapterPosition at click time and returns early on -1, which the
         * adapter reports while a row has no current position, such as during removal.
         */
        class RestAreaViewHolder extends RecyclerView.ViewHolder{
            TextView tvRestAreaName;
            ImageView ivDeleteArea;
            ImageView ivEditArea;

            public RestAreaViewHolder(View itemView) {
                super(itemView);
                tvRestAreaName = (TextView)itemView.findViewById(R.id.tvRestAreaName);
                ivDeleteArea = itemView.findViewById(R.id.ivDeleteArea);
                ivEditArea = itemView.findViewById(R.id.ivEditArea);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getAdapterPosition() == -1){
                            return;
                        }
                        RestaurantAreaData areaData = listAreas.get(getAdapterPosition());
                        // On tablets, tapping the already-selected row is ignored. On other
                        // devices every tap calls setSelectedArea, which hands the table screen to
                        // the wizard activity.
                        if((lastSelectedPos != getAdapterPosition()) || (!is18InchTab)) {
                            setSelectedArea(areaData, getAdapterPosition());
                        }
                    }
                });
                ivDeleteArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getAdapterPosition() == -1){
                            return;
                        }
                        RestaurantAreaData areaData = (RestaurantAreaData)listAreas.get(getAdapterPosition());
                        // The id and pending action are stored before the dialog opens, because
                        // the dialog reports only which button was pressed.
                        areaId2Delete = areaData.getRestaurantAreaId();
                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRestArea;
                        POSAlertDialog alertDialog = new POSAlertDialog(RestAreaSetupFragment.this);
                        alertDialog.showDialog(getActivity(), "Do you want to delete "+areaData.getAreaName()+"?",
                                getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                    }
                });

                ivEditArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getAdapterPosition() == -1){
                            return;
                        }
                        RestaurantAreaData areaData = (RestaurantAreaData)listAreas.get(getAdapterPosition());
                        // The current adapter position goes into the dialog and comes back as the
                        // position argument of onUserInputEntered.
                        CommonInputDialog dialog = new CommonInputDialog(getActivity(), RestAreaSetupFragment.this, false, 0, getAdapterPosition());
                        dialog.showDialog("Change area name", areaData.getAreaName(), "", -1);
                    }
                });
            }
        }
    }

    @Override
    public void onItemSelected(int selectedAction, int dayPartId, int reportType) {

    }

    /**
     * When the layout contains fragmentContainer4TableList, the table screen is embedded as a
     * child fragment: added the first time, replaced on later calls. Otherwise the wizard activity
     * shows it in its own container. The current area count is passed along with the id and name.
     */
    private void loadTableSetupFragment(int restAreaId, String areaName) {
        if(rootView.findViewById(R.id.fragmentContainer4TableList) != null){
            if(tableSetup4AreaFragment == null) {
                tableSetup4AreaFragment = TableSetup4AreaFragment.getInstance(restAreaId, areaListAdapter.getItemCount(), areaName);
                getChildFragmentManager().beginTransaction().add(R.id.fragmentContainer4TableList, tableSetup4AreaFragment).commit();
            }else {
                tableSetup4AreaFragment = TableSetup4AreaFragment.getInstance(restAreaId, areaListAdapter.getItemCount(), areaName);
                getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer4TableList, tableSetup4AreaFragment).commit();
            }
        }else{
            tableSetup4AreaFragment = TableSetup4AreaFragment.getInstance(restAreaId, areaListAdapter.getItemCount(), areaName);
            ((CommonActivity4SetupWizard)getActivity()).loadFragment(tableSetup4AreaFragment, R.id.layoutWizardFragContainer);
        }
    }
}
