/*
 * Shows the device's app configuration entries in a grid and writes each edit straight to local
 * storage through LocalPOSConfigMapService. Entries whose name is in setAppConfigsWithMultiOptions
 * get a spinner row filled from the adapter's mapMultiOptionsList, and all others get an on/off
 * switch stored as "Y" or "N". The new-order ringtone row instead launches the system ringtone
 * picker, and the result comes back through onActivityResult using the row position kept in
 * selectedPos4Ringtone. Edits add the changed entry's app id to setUpdatedConfigIds (two
 * printer-config switches excepted), and onDestroyView hands the whole set to markSyncFlagON in
 * one call.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppSettingsFragment extends CommonFragment {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder: spinner rows use 1, switch rows use 2.
     */
    private static final int VIEWTYPE_MultiOption = 1;
    private static final int VIEWTYPE_TwoOption = 2;

    /**
     * Built by renderUI; onActivityResult reads its list and option map, so it is null until the
     * view has been rendered.
     */
    AppSettingsListAdapter adapter;

    /**
     * Names of entries that render as spinners; filled in onActivityCreated and read by
     * getItemViewType for every row.
     */
    Set<String> setAppConfigsWithMultiOptions;
    /**
     * App ids of entries changed while this view exists. It stays null until the first edit, so
     * onDestroyView skips the sync-flag call when nothing changed. Being a set, editing one entry
     * several times records its id once.
     */
    Set<Integer> setUpdatedConfigIds;

    /**
     * Adapter position of the ringtone row whose picker is open, so the picker result can find
     * that entry; -1 means no picker has been opened. It goes through the instance-state bundle so
     * it survives the fragment being recreated while the picker is in front.
     */
    int selectedPos4Ringtone = -1;

    public static AppSettingsFragment getInstance() {
        return new AppSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation; on recreation the saved position is restored,
        // defaulting to -1 if the key is absent.
        if (savedInstanceState != null) {
            selectedPos4Ringtone = savedInstanceState.getInt("selectedPos4Ringtone", -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedPos4Ringtone", selectedPos4Ringtone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView is a CommonFragment field; renderUI finds the RecyclerView through it.
        rootView = inflater.inflate(R.layout.fragment_app_settings, container, false);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This set has to be filled before renderUI, because the adapter's getItemViewType
        // consults it as soon as rows are laid out.
        setAppConfigsWithMultiOptions = new HashSet<>();
        setAppConfigsWithMultiOptions.add("APP_CONFIG_NEWORDNOTIF_RINGTONE"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("APP_CONFIG_FONTSIZE_ORD_CART"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("APP_CONFIG_SCREEN_ORIENTATION"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("APP_CONFIG_CAMERA_SETTING"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("APP_CONFIG_DATA_SYNC_FREQ_IN_MIN"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("APP_CONFIG_PRINTER_TIMEOUT_IN_SEC"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT"); //VIEWTYPE_MultiOption
        setAppConfigsWithMultiOptions.add("POS_APP_CONFIG_RINGER_VOLUME");
        setAppConfigsWithMultiOptions.add("APP_CONFIG_FONTSIZE_KITCHEN_SCREEN");
        setAppConfigsWithMultiOptions.add("POS_APP_CONFIG_SCREEN_SAVER_TYPE");
        setAppConfigsWithMultiOptions.add("POS_CONFIG_NOTIFICATION_RINGER_REPEAT_COUNT");

        LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
        // Runs before renderUI, so any entries this creates are already stored when
        // getAppConfigurationList reads the list.
        localPOSConfigMapService.createLocalAppConfig4Printer_IfNotExists();

        renderUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(getString(R.string.lblAppSettings));
    }

    private void renderUI() {
        RecyclerView rvAppConfigs = rootView.findViewById(R.id.rvAppConfigs);

        // Column count by screen class: 3 on an 18-inch tablet, 2 on other tablets, 1 otherwise.
        // The 18-inch check is tested first so it takes priority over the general tablet check.
        int noOfColumns = 1;
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            noOfColumns = 3;
        } else if (AndroidAppUtil.isTablet(getActivity())) {
            noOfColumns = 2;
        }
        rvAppConfigs.setLayoutManager(new GridLayoutManager(getActivity(), noOfColumns));

        boolean isWaiterMode = AndroidAppUtil.isWaiterLoggedIn(getActivity());
        // Test mode overrides the login. With a waiter logged in and test mode on, isWaiterMode
        // becomes false and the list is requested as for non-waiter mode. With test mode off, the
        // login alone decides.
        isWaiterMode = !POSAppConfigsUtil.isAppTestModeEnabled(getActivity()) ? isWaiterMode : false;

        LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
        ArrayList<POSConfigMapData> listAppConfigs = localPOSConfigMapService.getAppConfigurationList(isWaiterMode);
        // The adapter keeps this same list object, so values changed through setAppConfigVal are
        // the ones onActivityResult later reads back.
        adapter = new AppSettingsListAdapter(listAppConfigs);
        rvAppConfigs.setAdapter(adapter);
    }

    public void onDestroyView() {
        // Joins the collected ids with commas. For example, ids 5 and 12 become "5,12" (order
        // follows the HashSet's iteration), and all of them are flagged in a single call.
        if(setUpdatedConfigIds != null) {
            LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
            localPOSConfigMapService.markSyncFlagON(TextUtils.join(",", setUpdatedConfigIds));
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void openRingtonePicker(POSConfigMapData posConfigMapData) {
        Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // TYPE_ALL lets the picker list every kind of sound. The preselected sound is the stored
        // URI, or the system default notification sound when the stored value is blank.
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone for New Order Notification");
        Uri ringtoneUri = AndroidAppUtil.isBlank(posConfigMapData.getAppConfigVal())? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(posConfigMapData.getAppConfigVal());
        i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
        // The result arrives in onActivityResult under REQCODE_Ringtone; selectedPos4Ringtone must
        // already be set by the caller.
        startActivityForResult(i, AndroidAppConstants.REQCODE_Ringtone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and a null picked URI leaves
        // everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == AndroidAppConstants.REQCODE_Ringtone) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                String strUri = uri.toString();
                // The entry is found by the position stored when the picker was opened, since the
                // result carries no row information.
                POSConfigMapData posConfigMapData = adapter.getList().get(selectedPos4Ringtone);
                posConfigMapData.setAppConfigVal(strUri);
                LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
                localPOSConfigMapService.updateAppConfigs(posConfigMapData);

                // The ringtone option list holds one entry: the title of the current ringtone,
                // re-read through POSAppConfigsUtil after the update. Replacing that entry in the
                // map and redrawing shows the new title in the disabled spinner.
                ArrayList<String> ringtoneList = new ArrayList<>();
                ringtoneList.add(AndroidAppUtil.getRingtoneTitle(getActivity(), POSAppConfigsUtil.getNewOrderNotifRingtone(getActivity())));
                adapter.mapMultiOptionsList.put("APP_CONFIG_NEWORDNOTIF_RINGTONE", ringtoneList);
                adapter.notifyDataSetChanged();

                if(setUpdatedConfigIds == null) {
                    setUpdatedConfigIds = new HashSet<>();
                }
                setUpdatedConfigIds.add(posConfigMapData.getAppId());
                // The change is also written to the device audit with the picked URI, and a toast
                // confirms it.
                LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(getActivity());
                localDeviceAuditService.createDeviceAuditEntry("New Order Notification ringtone changed- " + uri, "M", 0, "P");
                AndroidToastUtil.showToast(getActivity(), "New Order Notification ringtone changed successfully.");
            }
        }
    }

    /**
     * Inner, non-static adapter, so it can read the fragment's name set, its sync-id set and
     * getActivity. It also holds the per-name option lists used by spinner rows.
     */
    public class AppSettingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<POSConfigMapData> listAppConfigs;
        /**
         * Option lists keyed by config name, package-visible so onActivityResult can replace the
         * ringtone entry. Several numeric settings share the Quantity array.
         */
        Map<String,List<String>> mapMultiOptionsList;

        public AppSettingsListAdapter(ArrayList<POSConfigMapData> listAppConfigs) {
            this.listAppConfigs = listAppConfigs;

            mapMultiOptionsList = new HashMap<>();

            ArrayList<String> ringtoneList = new ArrayList<>();
            // The ringtone row offers a single entry, the title of the currently stored ringtone,
            // rather than a selectable list.
            ringtoneList.add(AndroidAppUtil.getRingtoneTitle(getActivity(), POSAppConfigsUtil.getNewOrderNotifRingtone(getActivity())));

            mapMultiOptionsList.put("APP_CONFIG_NEWORDNOTIF_RINGTONE", ringtoneList);
            mapMultiOptionsList.put("APP_CONFIG_FONTSIZE_ORD_CART", Arrays.asList(getResources().getStringArray(R.array.FONT_SIZE_REVIEWORDER)));
            mapMultiOptionsList.put("APP_CONFIG_SCREEN_ORIENTATION", Arrays.asList(getResources().getStringArray(R.array.ScreenOrientation)));
            mapMultiOptionsList.put("APP_CONFIG_CAMERA_SETTING", Arrays.asList(getResources().getStringArray(R.array.CameraType)));
            mapMultiOptionsList.put("APP_CONFIG_DATA_SYNC_FREQ_IN_MIN", Arrays.asList(getResources().getStringArray(R.array.Quantity)));
            mapMultiOptionsList.put("APP_CONFIG_SCREEN_SAVER_INTERVAL_TIME", Arrays.asList(getResources().getStringArray(R.array.Quantity)));
            mapMultiOptionsList.put("APP_CONFIG_PRINTER_TIMEOUT_IN_SEC", Arrays.asList(getResources().getStringArray(R.array.Quantity)));
            mapMultiOptionsList.put("APP_CONFIG_SERVICE_CALL_RINGER_REPEAT_COUNT", Arrays.asList(getResources().getStringArray(R.array.Quantity)));
            mapMultiOptionsList.put("POS_APP_CONFIG_RINGER_VOLUME", Arrays.asList(getResources().getStringArray(R.array.RingerVolume)));
            mapMultiOptionsList.put("APP_CONFIG_FONTSIZE_KITCHEN_SCREEN", Arrays.asList(getResources().getStringArray(R.array.FONT_SIZE_KITCHENSCREEN)));
            mapMultiOptionsList.put("POS_APP_CONFIG_SCREEN_SAVER_TYPE", Arrays.asList(getResources().getStringArray(R.array.LockTypeList)));
            mapMultiOptionsList.put("POS_CONFIG_NOTIFICATION_RINGER_REPEAT_COUNT", Arrays.asList(getResources().getStringArray(R.array.Quantity)));
        }

        public ArrayList<POSConfigMapData> getList() {
            return listAppConfigs;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: an entry named APP_CONFIG_SCREEN_ORIENTATION gives 1 and a spinner row,
            // while a name not in the set gives 2 and a switch row. This lookup is exact, unlike
            // the case-insensitive name checks elsewhere.
            return setAppConfigsWithMultiOptions.contains(listAppConfigs.get(position).getAppConfigName())? VIEWTYPE_MultiOption : VIEWTYPE_TwoOption;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if(viewType == VIEWTYPE_MultiOption) {
                viewHolder = new MultiConfigOptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_app_settings_1, parent, false));
            } else {
                viewHolder = new TwoConfigOptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_app_settings_2, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
            // The entry is looked up by getAdapterPosition rather than by the position argument.
            POSConfigMapData configMapData = listAppConfigs.get(genericHolder.getAdapterPosition());
            if(genericHolder.getItemViewType() == VIEWTYPE_MultiOption) {
                MultiConfigOptViewHolder holder = (MultiConfigOptViewHolder)genericHolder;
                holder.tvAppSettingName.setText(configMapData.getAppConfigDesc());

                // For the ringtone row the spinner is disabled and the button opens the picker
                // instead. The row's position travels on the button's tag and becomes
                // selectedPos4Ringtone on click.
                if("APP_CONFIG_NEWORDNOTIF_RINGTONE".equalsIgnoreCase(configMapData.getAppConfigName())) {
                    holder.spinnerAppSettings.setEnabled(false);
                    holder.spinnerAppSettings.setClickable(false);

                    holder.layoutSettingBtn.setTag(holder.getAdapterPosition());
                    holder.layoutSettingBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedPos4Ringtone = (int) view.getTag();
                            POSConfigMapData posConfigMapData = listAppConfigs.get(selectedPos4Ringtone);
                            openRingtonePicker(posConfigMapData);
                        }
                    });
                } else {
                    // Other rows re-enable the spinner and drop any click listener on the button.
                    holder.spinnerAppSettings.setEnabled(true);
                    holder.spinnerAppSettings.setClickable(true);
                    holder.layoutSettingBtn.setOnClickListener(null);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_dropdown_item_settings, mapMultiOptionsList.get(configMapData.getAppConfigName()));

                holder.spinnerAppSettings.setAdapter(adapter); // Set the custom adapter to the spinner

                // getPosition matches the stored value exactly against the option strings. For the
                // ringtone row the stored value is a URI while the only option is a title, so the
                // lookup falls back to index 0, which shows that title.
                int selIndex = adapter.getPosition(configMapData.getAppConfigVal());
                // Falls back to the first option when the stored value is not in the list
                holder.lastSelectedPos = selIndex == -1? 0 : selIndex;
                // Setting lastSelectedPos before setSelection lets onItemSelected ignore the
                // selection event the spinner reports for this same position, so binding does not
                // write the value back.
                holder.spinnerAppSettings.setSelection(holder.lastSelectedPos, false);
            } else {
                TwoConfigOptViewHolder holder = (TwoConfigOptViewHolder)genericHolder;
                holder.tvAppSettingName.setText(configMapData.getAppConfigDesc());
                // Only "Y", in any letter case, turns the switch on; "N", null or any other value
                // leaves it off.
                holder.sbAppSetting.setChecked("Y".equalsIgnoreCase(configMapData.getAppConfigVal()));
            }
        }

        @Override
        public int getItemCount() {
            return listAppConfigs.size();
        }

        public class MultiConfigOptViewHolder extends RecyclerView.ViewHolder {
            TextView tvAppSettingName;
            Spinner spinnerAppSettings;
            View layoutSettingBtn;
            /**
             * Last position accepted by the spinner listener; -1 until the row is bound.
             */
            int lastSelectedPos = -1;

            public MultiConfigOptViewHolder(View itemView) {
                super(itemView);
                // Holders are never recycled, so each row keeps its own listener and its own
                // lastSelectedPos.
                setIsRecyclable(false);

                tvAppSettingName = itemView.findViewById(R.id.tvAppSettingName);
                spinnerAppSettings = itemView.findViewById(R.id.spinnerAppSettings);
                layoutSettingBtn = itemView.findViewById(R.id.layoutSettingBtn);

                spinnerAppSettings.setOnItemSelectedListener(onItemSelectedListener);
            }

            AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Repeat reports of the current position, including the one that follows
                    // binding, are dropped.
                    if (position == lastSelectedPos) {
                        return;
                    }
                    lastSelectedPos = position;
                    POSConfigMapData configMapData;
                    // A holder no longer tied to a row reports NO_POSITION, and the event is
                    // ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        configMapData = listAppConfigs.get(getAdapterPosition());
                    } else {
                        return;
                    }
                    // The ringtone row changes only through the picker, never through the spinner.
                    if("APP_CONFIG_NEWORDNOTIF_RINGTONE".equalsIgnoreCase(configMapData.getAppConfigName())) {
                        return;
                    }
                    String existingAppConfigVal = configMapData.getAppConfigVal();
                    // The option's display string itself becomes the stored value, so stored
                    // values must equal option strings for the row to show them on the next bind.
                    configMapData.setAppConfigVal(String.valueOf(parent.getSelectedItem()));;
                    LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
                    localPOSConfigMapService.updateAppConfigs(configMapData);

                    if(setUpdatedConfigIds == null) {
                        setUpdatedConfigIds = new HashSet<>();
                    }
                    setUpdatedConfigIds.add(configMapData.getAppId());

                    // Changing the data sync frequency restarts the sync service, but only when
                    // the new value differs from the old one ignoring case.
                    if("APP_CONFIG_DATA_SYNC_FREQ_IN_MIN".equalsIgnoreCase(configMapData.getAppConfigName())) {
                        if(!existingAppConfigVal.equalsIgnoreCase(configMapData.getAppConfigVal())) {
                            new PosServiceManager(getActivity()).startDataSyncService(false, true);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
        }

        /**
         * Switch row. Unlike the spinner row it has no repeat guard, so each checked-change
         * callback with a valid position saves the value.
         */
        public class TwoConfigOptViewHolder extends RecyclerView.ViewHolder {
            TextView tvAppSettingName;
            SwitchButton sbAppSetting;

            public TwoConfigOptViewHolder(View itemView) {
                super(itemView);
                setIsRecyclable(false);

                tvAppSettingName = itemView.findViewById(R.id.tvAppSettingName);
                sbAppSetting = itemView.findViewById(R.id.sbAppSetting);
                sbAppSetting.setOnCheckedChangeListener(checkedChangeListener);
            }

            SwitchButton.OnCheckedChangeListener checkedChangeListener = new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    POSConfigMapData configMapData;
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        configMapData = listAppConfigs.get(getAdapterPosition());
                    } else {
                        return;
                    }

                    // Stored as "Y" or "N", the same values onBindViewHolder reads.
                    configMapData.setAppConfigVal(isChecked? "Y" : "N");
                    LocalPOSConfigMapService localPOSConfigMapService = new LocalPOSConfigMapService(getActivity());
                    localPOSConfigMapService.updateAppConfigs(configMapData);

                    if(setUpdatedConfigIds == null) {
                        setUpdatedConfigIds = new HashSet<>();
                    }

                    // These two printer-config switches are saved locally but are not added to the
                    // ids flagged for sync in onDestroyView.
                    if(!"APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD".equalsIgnoreCase(configMapData.getAppConfigName()) &&
                            !"APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD".equalsIgnoreCase(configMapData.getAppConfigName())) {
                        setUpdatedConfigIds.add(configMapData.getAppId());
                    }
                }
            };
        }
    }



}
