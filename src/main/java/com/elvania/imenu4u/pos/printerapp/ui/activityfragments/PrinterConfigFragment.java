/*
 * Finds printers of several brands, stores them as the restaurant's configured printers and lets
 * the user open each one's setup, test print, station allocation and cash drawer. onViewCreated
 * restores the saved brand check boxes, kitchen-print mode and cloud-sync flags and wires their
 * listeners. The search button starts one discovery per checked brand (Star port scan in a
 * background task, Epson Discovery, a Wi-Fi IP lookup, a Bluetooth SDK broadcast, and an IP
 * scanner plus USB probe); found printers go into the store through PrinterMediator or
 * LocalPrinterServiceExt, and loadPrinterList then rebuilds the RecyclerView from the stored list.
 * The set of checked brand tags is shared by the check-box listener and is saved in onDestroyView.
 * onResume raises the printer-config-in-progress flag, and onDestroy clears it and tries to stop
 * Epson and Hoin discovery.
 */
package com.elvania.imenu4u.pos.printerapp.ui.activityfragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPOSConfigMapService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.POSConfigMapData;
import com.elvania.imenu4u.pos.commonapp.vo.PrinterData;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActivity4SetupWizard;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.KickCashDrawer;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.PrintTestReceiptTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSetupDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterStationAllocationDialog;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.printerapp.localservice.LocalPrinterServiceExt;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;
import com.elvania.imenu4u.pos.printerapp.util.HoinPrinterExt;
import com.elvania.imenu4u.pos.printerapp.util.HoinPrinterHelper;
import com.elvania.imenu4u.pos.printerapp.util.RongtaPrinterHelper;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DiscoveryListener;
import com.epson.epos2.discovery.FilterOption;
import com.galnotra.printerlib.RemotePrinter;
import com.galnotra.printerlib.util.WifiPrinterIPUtil;
import com.rt.printerlibrary.ipscan.IpScanner;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment is responsible for finding printers in the same N/W and save them as configured printers for the Resto. 
 * User can also change printer configuration. 
 */
public class PrinterConfigFragment extends CommonFragment implements RestoCustomListener, PrintTestReceiptTask.RefreshPrintersListener {

	/**
	 * Prefix put in front of every log message and error text written by this class.
	 */
	private final static String CLASS_ID = "PrinterConfigFragment: ";
	/**
	 * Message codes that the IP scanner callbacks post to uiThreadHandler4RongtaPrinter;
	 * handleMessage switches on these three values.
	 */
	private static final int SCAN_START = 1001;
	private static final int SCAN_FINISH = 1002;
	private static final int SCAN_ERROR = 1003;
	
	/**
	 * Layout inflated in onCreateView and kept so later callbacks can look up views; it is set to
	 * null in onDestroyView, which is why loadPrinterList and the scan handler check
	 * isFragmentDestroyed before touching it.
	 */
	View rootView;
	
	/**
	 * Adapter taken from RongtaPrinterHelper in discoverRongtaBT; BluetoothDeviceReceiver uses it
	 * to cancel discovery when the finished broadcast arrives.
	 */
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Receiver registered in discoverRongtaBT for found and discovery-finished events; it
	 * unregisters itself on the finished event.
	 */
	BluetoothDeviceReceiver mBluetoothReceiver;
	/**
	 * Tags of the checked brand boxes. It is loaded from PrinterMediator, defaults to the
	 * "iMenu4u" tag when nothing is saved, is kept in step by the check-box listener, saved in
	 * onDestroyView and dropped in onDestroy.
	 */
	Set<String> setSelectedPrinterTypeIds;
	
	/**
	 * Cleared before an iMenu4u search and set from the USB probe; when true, showRongtaPrinters
	 * skips its found/not-found toast so the IP scan result does not contradict a USB hit.
	 */
	boolean isRongtaUSBPrinterFound;
	/**
	 * Starts false and becomes true after any handled radio change, so the first kitchen-print
	 * change on this fragment instance is saved without a toast and later ones show one.
	 */
	boolean showToast;
	
	/**
	 * Returns a fresh fragment with no arguments on every call.
	 */
	public static PrinterConfigFragment getInstance(){
		return new PrinterConfigFragment();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_printer_config, container, false);
        rootView = view;
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

    	// Any failure while wiring the screen is logged and shown in an OK dialog instead of
    	// crashing; listeners already attached before the failure stay in place.
    	try{
	        // Each brand box carries a tag string, and that string is what gets stored in
	        // setSelectedPrinterTypeIds; the IP-scanner/USB brand box uses "iMenu4u", which is
	        // also the brand name used when those printers are disabled and listed.
	        checkBoxPrinterStar = (CheckBox) rootView.findViewById(R.id.checkBoxPrinterStar);
	        checkBoxPrinterStar.setTag("Star");

	        checkBoxPrinterEpson = (CheckBox) rootView.findViewById(R.id.checkBoxPrinterEpson);
	        checkBoxPrinterEpson.setTag("Epson");

	        cbDomiPosPrinter = (CheckBox) rootView.findViewById(R.id.cbDomiPosPrinter);
	        cbDomiPosPrinter.setTag("DomiPos");

	        cbHoinPrinter = (CheckBox) rootView.findViewById(R.id.cbHoinPrinter);
	        cbHoinPrinter.setTag("Hoin");

	        cbRongtaPrinter = rootView.findViewById(R.id.cbRongtaPrinter);
	        cbRongtaPrinter.setTag("iMenu4u");

	        // A null result from the mediator is turned into an empty set on the next line so the
	        // listener can add and remove tags later.
	        setSelectedPrinterTypeIds = new PrinterMediator(getActivity()).getSelectedPrinterTypes();
	        setSelectedPrinterTypeIds = ((setSelectedPrinterTypeIds==null)?(new HashSet<String>()):setSelectedPrinterTypeIds);
	        // A logged-in owner without SET_PRINTER_SETUP gets no settings panel and no search
	        // button; anyone else gets the cloud-sync check boxes initialised.
	        if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity()) && !UserAuthorizationUtil.hasAccess(getActivity(), "SET_PRINTER_SETUP")) {
	        	rootView.findViewById(R.id.layoutPrinterSettings).setVisibility(View.GONE);
	        	rootView.findViewById(R.id.btnSearchPrinters).setVisibility(View.GONE);
	        }else {
		        //set the settings
		        initPrinterAppSettings();
	        }

	        RecyclerView rvPrinters = rootView.findViewById(R.id.rvPrinters);
	        //for tablet 
	        if(AndroidAppUtil.is18InchTablet(getActivity())){
	    		
	    		// On an 18-inch tablet the printers are laid out three per row; everywhere else
	    		// they form a vertical list.
	    		rvPrinters.setLayoutManager(new GridLayoutManager(getActivity(), 3));
	    		
	    	} else {
	    		rvPrinters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
	    	}
	        
	        
        	// Restores the kitchen print mode by checking the radio button whose label matches the
        	// saved text, ignoring case. The group's listener is attached only afterwards, so this
        	// restore does not write the value back.
        	if(RestoAppCache.getAppState(appContext)!=null && AppUtil.isNotBlank(RestoAppCache.getAppState(appContext).getKitchenPrintRequest())){
        		String kitchenPrintRequest = RestoAppCache.getAppState(appContext).getKitchenPrintRequest();
        		((RadioButton)rootView.findViewById(R.id.rbManualPrint)).setChecked("Manual Print".equalsIgnoreCase(kitchenPrintRequest));
        		((RadioButton)rootView.findViewById(R.id.rbAutomaticPrint)).setChecked("Automatic Print".equalsIgnoreCase(kitchenPrintRequest));
        		((RadioButton)rootView.findViewById(R.id.rbAlwaysSkip)).setChecked("Always Skip".equalsIgnoreCase(kitchenPrintRequest));
        	}

	        ((RadioGroup)rootView.findViewById(R.id.rgFilterKitchenPrintReq)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	        	@Override
	        	public void onCheckedChanged(RadioGroup group, int checkedId) {
	        		// Each case saves the label text through LocalAppService; these are the same
	        		// three strings compared at restore time, so the spelling must match on both
	        		// sides.
	        		switch(checkedId) {
					case R.id.rbAlwaysSkip	:
						new LocalAppService(getActivity()).updateKitchenPrintRequestType("Always Skip");
						// Shows confirmation only once showToast has been set by an earlier change
						// on this instance.
						if(showToast){
			    			AndroidToastUtil.showToast(getActivity(), "Kitchen print request type updated successfully.");
			    		}
			    		showToast = true;
						break;
					case R.id.rbAutomaticPrint:
						new LocalAppService(getActivity()).updateKitchenPrintRequestType("Automatic Print");
						if(showToast){
			    			AndroidToastUtil.showToast(getActivity(), "Kitchen print request type updated successfully.");
			    		}
			    		showToast = true;
						break;
					case R.id.rbManualPrint	:
						new LocalAppService(getActivity()).updateKitchenPrintRequestType("Manual Print");
						if(showToast){
			    			AndroidToastUtil.showToast(getActivity(), "Kitchen print request type updated successfully.");
			    		}
			    		showToast = true;
						break;
		        	}
	        	}
	         });

	        
	        // With saved types, each box is checked when its tag is in the set. With none saved,
	        // only the "iMenu4u" box is checked and its tag is added to the set, so this default
	        // is persisted in onDestroyView.
	        if(setSelectedPrinterTypeIds!=null && setSelectedPrinterTypeIds.size()>0){
	        	
	        	checkBoxPrinterStar.setChecked(setSelectedPrinterTypeIds.contains(String.valueOf(checkBoxPrinterStar.getTag())));
		        checkBoxPrinterEpson.setChecked(setSelectedPrinterTypeIds.contains(String.valueOf(checkBoxPrinterEpson.getTag())));
		        cbDomiPosPrinter.setChecked(setSelectedPrinterTypeIds.contains(String.valueOf(cbDomiPosPrinter.getTag())));
		        cbHoinPrinter.setChecked(setSelectedPrinterTypeIds.contains(String.valueOf(cbHoinPrinter.getTag())));
		        cbRongtaPrinter.setChecked(setSelectedPrinterTypeIds.contains(String.valueOf(cbRongtaPrinter.getTag())));
		        
	        } else {
	        	cbRongtaPrinter.setChecked(true);
	        	setSelectedPrinterTypeIds.add(String.valueOf(cbRongtaPrinter.getTag()));
	        }
	        
	        // Keeps the tag set in step with the boxes; because it is attached after the restore
	        // above, those initial setChecked calls do not reach it. Adding a tag twice or
	        // removing a missing one leaves the set unchanged.
	        CompoundButton.OnCheckedChangeListener listener = (button, isChecked) -> {
				if(isChecked){
					setSelectedPrinterTypeIds.add(String.valueOf(button.getTag()));
				} else {
					setSelectedPrinterTypeIds.remove(String.valueOf(button.getTag()));
				}
			};
	        
			checkBoxPrinterStar.setOnCheckedChangeListener(listener);
			checkBoxPrinterEpson.setOnCheckedChangeListener(listener);
			cbDomiPosPrinter.setOnCheckedChangeListener(listener);
			cbHoinPrinter.setOnCheckedChangeListener(listener);
			cbRongtaPrinter.setOnCheckedChangeListener(listener);

	        // The search button forwards to searchPrinterClick with the clicked view, which is
	        // used for the click animation.
	        rootView.findViewById(R.id.btnSearchPrinters).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                searchPrinterClick(v);
	            }
	        });
	        
			LinearLayout layoutAutoPrint = rootView.findViewById(R.id.layoutAutoPrint);
			LinearLayout layoutPushPrinterConfig = rootView.findViewById(R.id.layoutPushPrinterConfig);
			LinearLayout layoutDntDownloadPrinterConfig = rootView.findViewById(R.id.layoutDntDownloadPrinterConfig);
			View viewAutoPrint = rootView.findViewById(R.id.viewAutoPrint);
			View viewPushPrinterConfig = rootView.findViewById(R.id.viewPushPrinterConfig);
			View viewPrinterType = rootView.findViewById(R.id.viewPrinterType);
			
	        // Test-mode-only controls are shown or hidden together. A hidden DomiPos or Hoin box
	        // keeps whatever checked state was restored from the saved set, so searchPrinterClick
	        // still honours it.
	        if(POSAppConfigsUtil.isAppTestModeEnabled(appContext)) {
				layoutAutoPrint.setVisibility(View.VISIBLE);
				layoutPushPrinterConfig.setVisibility(View.VISIBLE);
				layoutDntDownloadPrinterConfig.setVisibility(View.VISIBLE);
				cbDomiPosPrinter.setVisibility(View.VISIBLE);
				cbHoinPrinter.setVisibility(View.VISIBLE);
				viewAutoPrint.setVisibility(View.VISIBLE);
				viewPushPrinterConfig.setVisibility(View.VISIBLE);
				viewPrinterType.setVisibility(View.VISIBLE);
	        } else {
				layoutAutoPrint.setVisibility(View.GONE);
				layoutPushPrinterConfig.setVisibility(View.GONE);
				layoutDntDownloadPrinterConfig.setVisibility(View.GONE);
				cbDomiPosPrinter.setVisibility(View.GONE);
				cbHoinPrinter.setVisibility(View.GONE);
				viewAutoPrint.setVisibility(View.GONE);
				viewPushPrinterConfig.setVisibility(View.GONE);
				viewPrinterType.setVisibility(View.GONE);
	        }
	        
        }catch(Throwable t){
			// The error is logged with the class prefix and the exception message is shown to the
			// user.
			AppLoggingUtility.logError(getActivity(), t, CLASS_ID+" OnCreate: ");
			new POSAlertDialog().showOkDialog(getActivity(), " onResume: "+t.getMessage());
        }
    }
    
    /**
     * Makes sure the printer app-config entries exist, shows the two "do not push/download printer
     * config" flags as check boxes with "Y" meaning checked, and saves "Y" or "N" on each click.
     */
    private void initPrinterAppSettings(){
    	//Checkboxes - Do not push printer config to cloud / do not download printer config from cloud
    	new LocalPOSConfigMapService(getActivity()).createLocalAppConfig4Printer_IfNotExists();
    	Map<String, POSConfigMapData> mapPrinterAppSettings = new LocalPOSConfigMapService(getActivity()).getLocalAppConfig4Printer();
    	CheckBox cbDntPushPrintCng2Cloud = (CheckBox) rootView.findViewById(R.id.cbDntPushPrintCng2Cloud);
    	CheckBox cbDntDownloadPrintCng4Cloud = (CheckBox) rootView.findViewById(R.id.cbDntDownloadPrintCng4Cloud);
    	POSConfigMapData configData = mapPrinterAppSettings.get("APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD");
    	// A missing entry leaves the box in the state the layout gives it.
    	if(configData!=null) {
			cbDntPushPrintCng2Cloud.setChecked("Y".equalsIgnoreCase(configData.getAppConfigVal())?true:false);
    	}
    	configData = mapPrinterAppSettings.get("APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD");
    	if(configData!=null) {
    		cbDntDownloadPrintCng4Cloud.setChecked("Y".equalsIgnoreCase(configData.getAppConfigVal())?true:false);
    	}
    	// A click listener rather than a checked-change listener is used, so the setChecked calls
    	// above do not write back. The view id picks the config key: the download box maps to the
    	// download key and any other view to the push key.
    	View.OnClickListener listener = new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox)v).isChecked();
				String appConfig = "APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD";
				if(v.getId()==R.id.cbDntDownloadPrintCng4Cloud) {
					appConfig = "APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD";
				}
				String value = isChecked?"Y":"N";
				new LocalPOSConfigMapService(getActivity()).updateAppConfigs(appConfig, value);
			}
		};
		cbDntPushPrintCng2Cloud.setOnClickListener(listener);
		cbDntDownloadPrintCng4Cloud.setOnClickListener(listener);

    }
    
    @Override
    public void onDestroyView() {

    	// The selected brand tags are saved here, while the set still exists; onDestroy later
    	// drops it.
    	new PrinterMediator(getActivity()).saveSelectedPrinterTypes(setSelectedPrinterTypeIds);
		
		// View references are released with the view; searchPrinterClick reads these boxes, so it
		// may run only while a view exists.
		checkBoxPrinterStar = null;
		checkBoxPrinterEpson= null;
		cbDomiPosPrinter= null;
		cbHoinPrinter= null;
		cbRongtaPrinter= null;
		// The Hoin printer handle is dropped as well, so a later Hoin search fetches it again from
		// HoinPrinterHelper.
		hoinPrinter = null;
		mBluetoothAdapter = null;
		rootView = null;
		
		super.onDestroyView();
	}

	@Override
    public void onResume() {
        super.onResume();
        // Marks printer configuration as in progress on every resume; onDestroy clears the flag.
        new PrinterMediator(getActivity()).setPrinterConfigInProgressStatus(true);

        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(getString(R.string.lblPrinterSetup));
        try{
	        super.onResume();
	        // Rebuilds the list from the store each time the screen returns, with a hint to use
	        // Search when it is empty.
	        loadPrinterList("No printer found. To configure new printer, please click Search button.");
	        
	        // Loads the menu station list in the background if the app does not have it yet.
	        new StationTask(getActivity()).execute();
        }catch(Throwable t){
			AppLoggingUtility.logError(getActivity(), t, CLASS_ID+" onResume: ");
			new POSAlertDialog().showOkDialog(getActivity(), " onResume: "+t.getMessage());
        }
    }
	
	@Override
	public void onPrinterSearchCompleted() {
		// Called back through RefreshPrintersListener by PrintTestReceiptTask; it reloads the
		// stored list, with an empty hint if no printers remain.
		loadPrinterList("");
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Hides the review-order action that the host menu contributes; it does not apply on this
		// screen.
		menu.findItem(R.id.action_review_order).setVisible(false);
    }
	
	/**
	 * Reads the full stored list from PrinterMediator on every call and replaces the adapter. A
	 * null or empty list hides the RecyclerView and shows the printer icon with noPrinterMessage,
	 * so the message appears only in the empty case.
	 */
	public void loadPrinterList(String noPrinterMessage){
		
		// Discovery callbacks can arrive after the view is torn down; this guard stops them before
		// rootView is used.
		if(isFragmentDestroyed()){
    		return;
    	}

		ArrayList<PrinterData> printerList = new PrinterMediator(getActivity()).getPrinterList(null, false);

		RecyclerView rvPrinters = rootView.findViewById(R.id.rvPrinters);
		if(printerList!=null && printerList.size()>0){
			rvPrinters.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
			// A new adapter is created for every reload instead of notifying the old one, so row
			// state and scroll position start over.
			PrinterListAdapter adapter = new PrinterListAdapter(printerList);
			rvPrinters.setAdapter(adapter);
		}else{
			rvPrinters.setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);

			ImageView imgViewException = (ImageView)rootView.findViewById(R.id.imgViewException);
			imgViewException.setImageResource(R.drawable.ic_local_printshop_theme);
			TextView txtViewException = (TextView)rootView.findViewById(R.id.txtViewException);
			txtViewException.setText(noPrinterMessage);
		}
    }

    /**
     * Binds stored PrinterData rows and also receives station-allocation results, so it can update
     * a single row without reloading the whole store.
     */
    public class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.PrinterViewHolder> implements PrinterStationAllocationDialog.OnPrinterStationAllocationListener {

		ArrayList<PrinterData> printerList;
		HashMap<String, String> mapPrinterType;
    	
		public PrinterListAdapter(ArrayList<PrinterData> printerList) {
			this.printerList = printerList;
			
			// Maps printer type codes to labels: PTA for all, PTR for receipt, PTK for kitchen.
			mapPrinterType = new HashMap<String, String>();
    		mapPrinterType.put("PTA", getResources().getString(R.string.lblPrinterTypeAll));
    		mapPrinterType.put("PTR", getResources().getString(R.string.lblPrinterTypeReceipt));
    		mapPrinterType.put("PTK", getResources().getString(R.string.lblPrinterTypeKitchen));
		}
		
		@Override
	    public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View view = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.listview_item_printer, parent, false);

	        return new PrinterViewHolder(view);
	    }
        
	    @Override
	    public void onBindViewHolder(PrinterViewHolder viewHolder, int position) {
	    	
	    	PrinterData printerData = printerList.get(viewHolder.getAdapterPosition());
	    	
	    	viewHolder.txtViewPrinterSequence.setText(printerData.getPrinterBrand());
	    	// A blank printer name marks an unfinished setup: the name line is hidden and the type
	    	// line turns into a red prompt to tap the row.
	    	if(AndroidAppUtil.isBlank(printerData.getPrinterName())){
	    		viewHolder.txtViewPrinterName.setVisibility(View.GONE);
	    		viewHolder.txtViewPrinterType.setText("(Click to complete the printer setup.)");
	    		viewHolder.txtViewPrinterType.setTextColor(Color.RED);
	    		
	    	} else {
	    		viewHolder.txtViewPrinterName.setVisibility(View.VISIBLE);
	    		viewHolder.txtViewPrinterName.setText(printerData.getPrinterName());
	    		viewHolder.txtViewPrinterType.setText("Type: "+mapPrinterType.get(printerData.getPrinterType()));
	    		viewHolder.txtViewPrinterType.setTextColor(Color.BLACK);
	    	}

	    	viewHolder.txtViewPrinterModel.setText("Model: "+printerData.getPrinterModel());
	    	viewHolder.txtViewPrinterIP.setText("IP: "+printerData.getPrinterIp());
			viewHolder.txtViewPrinterMacAddress.setText("MAC Address: "+printerData.getMacAddress());
	    	
	    	// Station ids are turned into names through LocalMenuStationService on every bind;
	    	// with none assigned, a red "No Station Setup" span is appended after the label.
	    	if(AppUtil.isNotBlank(printerData.getStationIds())){
	    		viewHolder.txtViewAllocatedStations.setText("Stations: "+ (new LocalMenuStationService(PrinterConfigFragment.this.getActivity()).getStationNames(printerData.getStationIds())));
	    	} else {
	    		SpannableString mSpannableStationStr = new SpannableString("No Station Setup");
	    		mSpannableStationStr.setSpan(new ForegroundColorSpan(Color.RED), 0, mSpannableStationStr.length(), 0);
	    		viewHolder.txtViewAllocatedStations.setText(TextUtils.concat("Stations: ", mSpannableStationStr));
	    	}
	    	
	    	viewHolder.txtViewPrinterModel.setVisibility(AppUtil.isBlank(printerData.getPrinterModel())?View.GONE:View.VISIBLE);
	    	// The IP line is hidden when the IP is blank or the printer is in USB mode.
	    	viewHolder.txtViewPrinterIP.setVisibility((AppUtil.isBlank(printerData.getPrinterIp()) || AndroidAppConstants.PRINTER_MODE_Usb==printerData.getPrinterMode())?View.GONE:View.VISIBLE);
	    	// Stations are shown only for kitchen (PTK) or all-purpose (PTA) printers. INVISIBLE
	    	// keeps the line's space so rows stay the same height.
	    	viewHolder.txtViewAllocatedStations.setVisibility(("PTK".equalsIgnoreCase(printerData.getPrinterType()) || "PTA".equalsIgnoreCase(printerData.getPrinterType()))?View.VISIBLE:View.INVISIBLE);
			// The station button needs both a PTK/PTA type and the MNU_STATION_SETUP right, which
			// is the same right that decides in the view holder whether the button gets its click
			// listener.
			viewHolder.btnSetStation.setVisibility((("PTK".equalsIgnoreCase(printerData.getPrinterType()) || "PTA".equalsIgnoreCase(printerData.getPrinterType()))
					&& UserAuthorizationUtil.hasAccess(getActivity(), "MNU_STATION_SETUP"))
					?View.VISIBLE:View.GONE);

	    	// USB printers have no MAC address line.
	    	viewHolder.txtViewPrinterMacAddress.setVisibility(AndroidAppConstants.PRINTER_MODE_Usb==printerData.getPrinterMode()?View.GONE:View.VISIBLE);

	    	// Mode and DHCP lines are set only for "iMenu4u" brand printers.
	    	if("iMenu4u".equalsIgnoreCase(printerData.getPrinterBrand())) {
	    		String printerMode;
				// Wi-Fi shows the DHCP state and USB hides it; any other mode is labelled
				// Bluetooth.
				if(printerData.getPrinterMode()==AndroidAppConstants.PRINTER_MODE_Wifi){
					viewHolder.txtViewDhcpStatus.setVisibility(View.VISIBLE);
					String strDHCP = "Y".equalsIgnoreCase(printerData.getEnableDHCP())?"Enabled":"Disabled";
					viewHolder.txtViewDhcpStatus.setText("DHCP: "+strDHCP);
					printerMode = "Wifi";
				} else if(printerData.getPrinterMode()==AndroidAppConstants.PRINTER_MODE_Usb){
					viewHolder.txtViewDhcpStatus.setVisibility(View.GONE);
					printerMode = "USB";
				} else {
					viewHolder.txtViewDhcpStatus.setVisibility(View.GONE);
					printerMode = "Bluetooth";
				}
				viewHolder.txtViewPrinterMode.setVisibility(View.VISIBLE);
				viewHolder.txtViewPrinterMode.setText("Mode: "+printerMode);

				// This second pass overrides the first: every non-USB mode ends up showing DHCP.
				// For example, a Bluetooth printer with enableDHCP "N" is first given a hidden
				// DHCP line and "Mode: Bluetooth", then shows "DHCP: Disabled"; a USB printer
				// keeps "Mode: USB" and no DHCP line.
				if("iMenu4u".equalsIgnoreCase(printerData.getPrinterBrand()) && AndroidAppConstants.PRINTER_MODE_Usb!=printerData.getPrinterMode()) {
					viewHolder.txtViewDhcpStatus.setVisibility(View.VISIBLE);
					String strDHCP = "Y".equalsIgnoreCase(printerData.getEnableDHCP())?"Enabled":"Disabled";
					viewHolder.txtViewDhcpStatus.setText("DHCP: "+strDHCP);
				} else {
					viewHolder.txtViewDhcpStatus.setVisibility(View.GONE);
					viewHolder.txtViewPrinterMode.setVisibility(AndroidAppConstants.PRINTER_MODE_Usb==printerData.getPrinterMode()?View.VISIBLE:View.GONE);
				}
	    	}
	    }
	    
	    @Override
	    public long getItemId(int position) {
	        // Item ids are simply positions.
	        return position;
	    }

	    @Override
	    public int getItemCount() {
	    	// A null list counts as zero rows.
	    	return (printerList==null)?0:printerList.size();
	    }

		/**
		 * Finds the first row whose appPrinterId matches, stores the new station ids on that
		 * in-memory PrinterData and rebinds only that row. An empty list or no match changes
		 * nothing.
		 */
		@Override
		public void onPrinterStationAllocated(int appPrinterId, String stationIds) {

			if(printerList==null || printerList.size()<=0){
				return;
			}

			int listSize = printerList.size();
			for(int count=0; count<listSize; count++){
				PrinterData printerData = printerList.get(count);
				if(appPrinterId == printerData.getAppPrinterId()){
					printerData.setStationIds(stationIds);
					notifyItemChanged(count);
					break;
				}
			}
		}
	    
	    /**
	     * Looks up the row's views once and wires its buttons; every handler reads
	     * getAdapterPosition at click time, so it acts on the row currently shown rather than the
	     * one bound first.
	     */
	    public class PrinterViewHolder extends RecyclerView.ViewHolder {

	        TextView txtViewPrinterSequence;
	        TextView txtViewPrinterName;
	        TextView txtViewPrinterType;
	        TextView txtViewPrinterModel;
	        TextView txtViewPrinterIP;
			TextView txtViewPrinterMacAddress;
	        TextView txtViewAllocatedStations;
	        TextView txtViewPrinterMode;
	        TextView txtViewDhcpStatus;
	        
	        Button btnPrintTestReceipt;
			Button btnSetStation;
	        Button btnOpenCashDrawer;

	        public PrinterViewHolder(View view) {
	            super(view);
	            
	            txtViewPrinterSequence = (TextView) view.findViewById(R.id.txtViewPrinterSequence);
	            txtViewPrinterName = (TextView) view.findViewById(R.id.txtViewPrinterName);
	            txtViewPrinterModel = (TextView) view.findViewById(R.id.txtViewPrinterModel);
	            txtViewPrinterIP = (TextView) view.findViewById(R.id.txtViewPrinterIP);
	            txtViewPrinterType = (TextView) view.findViewById(R.id.txtViewPrinterType);
				txtViewPrinterMacAddress = (TextView) view.findViewById(R.id.txtViewPrinterMacAddress);
	            txtViewAllocatedStations = (TextView) view.findViewById(R.id.txtViewAllocatedStations);
	            
	            btnPrintTestReceipt = (Button) view.findViewById(R.id.btnPrintTestReceipt);
	            txtViewDhcpStatus = (TextView) view.findViewById(R.id.txtViewDhcpStatus);
	            txtViewPrinterMode = (TextView) view.findViewById(R.id.txtViewPrinterMode);
	            btnSetStation = (Button) view.findViewById(R.id.btnSetStation);
	            btnOpenCashDrawer = (Button) view.findViewById(R.id.btnOpenCashDrawer);
	            
	            txtViewDhcpStatus = (TextView) view.findViewById(R.id.txtViewDhcpStatus);
	            
	            // Tapping a row opens PrinterSetupDialog only with SET_PRINTER_SETUP. The fragment
	            // is passed as its listener, and onDialogButtonClicked reloads the list after OK.
	            if(UserAuthorizationUtil.hasAccess(getActivity(), "SET_PRINTER_SETUP")){
		            view.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		        			PrinterSetupDialog dialog = new PrinterSetupDialog(getActivity(), PrinterConfigFragment.this, printerList.get(getAdapterPosition()));
		        			dialog.showDialog();
		                }
		            });
	            }
	            
	            btnPrintTestReceipt.setOnClickListener(new View.OnClickListener(){
	            	@Override
	            	public void onClick(View v) {
	            		// Ignores a click on a row that has no adapter position at that moment,
	            		// for example while it is being removed.
	            		if(getAdapterPosition()==RecyclerView.NO_POSITION){
	            			return;
	            		}
	            		PrinterData printer = printerList.get(getAdapterPosition());
	            		// The fragment is passed as RefreshPrintersListener, so
	            		// onPrinterSearchCompleted reloads the list when the task calls back.
	            		PrintTestReceiptTask task = new PrintTestReceiptTask(getActivity(), printer, PrinterConfigFragment.this);
	            		task.executeParallelly();
	            	}
	            });
	            // The station button gets a listener only with MNU_STATION_SETUP, which matches
	            // the visibility rule in onBindViewHolder.
	            if(UserAuthorizationUtil.hasAccess(getActivity(), "MNU_STATION_SETUP")){
		            btnSetStation.setOnClickListener(new View.OnClickListener(){
		            	@Override
		            	public void onClick(View v) {
		            		if(getAdapterPosition()==RecyclerView.NO_POSITION){
		            			return;
		            		}
		            		
		            		PrinterData printerData = printerList.get(getAdapterPosition());
		            		// The adapter is the dialog's listener, so a saved allocation comes
		            		// back through onPrinterStationAllocated and rebinds that row.
		            		PrinterStationAllocationDialog printerStationDialog = new PrinterStationAllocationDialog(getActivity(), PrinterListAdapter.this, printerData);
		            		printerStationDialog.showDialog();
		            	}
		            });
	            }
	            btnOpenCashDrawer.setOnClickListener(new View.OnClickListener(){
	            	@Override
	            	public void onClick(View v) {
	            		if(getAdapterPosition()==RecyclerView.NO_POSITION){
	            			return;
	            		}
	            		
	            		PrinterData printerData = printerList.get(getAdapterPosition());
	            		
	            		// The cash drawer is addressed by the printer's stored IP.
	            		KickCashDrawer asynk = new KickCashDrawer(getActivity(), true, printerData.getPrinterIp());
	            		asynk.execute();
	            	}
	            });
	            
	        }
		}
    }
    
	@Override
	public void onDialogButtonClicked(boolean okClicked){
		// Cancel leaves the list as it is; OK reloads it from the store to pick up changes made in
		// the printer setup dialog.
		if(okClicked){
			loadPrinterList("No printer found. To configure new printer, please click Search button.");
		}
	}
	
	/**
	 * Brand boxes are assigned in onViewCreated and cleared in onDestroyView.
	 */
	CheckBox checkBoxPrinterStar;
    CheckBox checkBoxPrinterEpson;
    CheckBox cbDomiPosPrinter;
    CheckBox cbHoinPrinter;
    CheckBox cbRongtaPrinter;
    
    /**
     * Requires at least one brand box to be checked, then starts the search for every checked
     * brand in turn. Most searches are asynchronous and can run at the same time, and each reloads
     * the list as its results arrive.
     */
    public void searchPrinterClick(View view){
    	
    	if(!(checkBoxPrinterStar.isChecked() || checkBoxPrinterEpson.isChecked() || cbDomiPosPrinter.isChecked() || cbHoinPrinter.isChecked() || cbRongtaPrinter.isChecked() )){
			POSAlertDialog alert = new POSAlertDialog();
			alert.showOkDialog(getActivity(), "Please select one of the printer type from Star/Epson/Hoin to search", getString(R.string.lblPrinterSetup));
			return;
    	}

        try {
        	//First disable all printers
        	if(checkBoxPrinterEpson.isChecked() || checkBoxPrinterStar.isChecked() || cbDomiPosPrinter.isChecked()){
        		new LocalPrinterServiceExt(getActivity()).disableAllPrinters();
        	}
			view.startAnimation(AndroidAppUtil.getClickAnimation());
			
			if(checkBoxPrinterStar.isChecked()){
				new PortDiscoveryAsynkTask(getActivity()).execute();
			}
			
			//If printer type selected is Epson, then search for Epson devices
			if(checkBoxPrinterEpson.isChecked()){
	            try {
	            	// Any earlier Epson discovery is stopped first; an exception from stop is
	            	// ignored so the new start is still attempted.
	            	Discovery.stop();
	            } catch (Epos2Exception e) {
	            }

		        // The filter is kept in a field and cleared in onDestroy once discovery is
		        // stopped.
		        mFilterOption = new FilterOption();
		        mFilterOption.setDeviceType(1);
		        mFilterOption.setEpsonFilter(0);

		    	try {
		        	// Discovery is started with the application context; each device found is
		        	// delivered to mDiscoveryListener.
		        	Discovery.start(appContext, mFilterOption, mDiscoveryListener);
		        } catch (Throwable e) {
        			new POSAlertDialog().showOkDialog(getActivity(), "Error occurred while searching Epson printers.", getString(R.string.lblPrinterSetup));
					AppLoggingUtility.logError(getActivity(),  CLASS_ID+"Error occurred while searching Epson printers.");
		        }
			}
			
			if(cbDomiPosPrinter.isChecked()) {
				AndroidToastUtil.showErrorToast(getActivity(), "Searching for printer. Please wait.");
				// The result callbacks may run off the main thread, so both hop to the UI thread
				// and return early once the fragment is detached.
				RemotePrinter.getWifiPrinterIP(30, new WifiPrinterIPUtil.RefleshHandler(){
					
					@Override
					public void deviceFound(com.galnotra.printerlib.DeviceInfo deviceInfo) {
						if(getActivity() == null) return;
							getActivity().runOnUiThread(new Runnable() {
							@Override
							public synchronized void run() {  
								// Each device found is stored as a DomiPos printer and the list is
								// rebuilt immediately, without waiting for searchFinish.
								new PrinterMediator(getActivity()).addNewDomiPosPrinter(deviceInfo);
								loadPrinterList("");
							}
	    				});
					}
					
					@Override
					public void searchFinish() {
						if(getActivity() == null){
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public synchronized void run() {
								AndroidToastUtil.showToast(getActivity(), "Printer searching completed.");
							}
						});
					}
				});

			}
					
			if(cbHoinPrinter.isChecked()) {
				// The receiver is registered before discovery starts so the SDK's first "found"
				// broadcast is not missed.
				registerBroadcastReceiver();
				search4HoinPrinter();
			}
			if(cbRongtaPrinter.isChecked()) {
				// Cleared before the USB probe runs so a result from an earlier search does not
				// suppress the IP scan toast.
				isRongtaUSBPrinterFound = false;

				// Existing "iMenu4u" printers are disabled before the IP scan and USB probe add
				// the ones they find.
				new PrinterMediator(getActivity().getApplicationContext()).disablePrintersByBrand("iMenu4u");
				search4RongtaPrinter();
				search4RongtaPrinterByUsb();
			}
			
        } catch (Throwable t) {
        	// On failure the user sees a generic hint to set the IP by hand and then the raw
        	// exception message in a second dialog.
        	new POSAlertDialog().showOkDialog(getActivity(), "Error occurred while searching printer. Please set Printer IP manually.", getString(R.string.lblPrinterSetup));
        	AppLoggingUtility.logError(getActivity(),  CLASS_ID+" searchPrinterClick: "+t.getMessage());
        	new POSAlertDialog().showOkDialog(getActivity(), t.getMessage(), getString(R.string.lblPrinterSetup));
        }
    }
    
    private FilterOption mFilterOption = null;
    /**
     * Receives Epson discovery results, possibly off the main thread. Each device is stored
     * through addNewStarPrinter with a null port and the Epson DeviceInfo, after which the list is
     * reloaded and a toast names the device.
     */
    private DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        @Override
        public void onDiscovery(final DeviceInfo deviceInfo) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {   
                	
            		new PrinterMediator(getActivity().getApplicationContext()).addNewStarPrinter(null, deviceInfo);
            		loadPrinterList("");
            		AndroidToastUtil.showToast(getActivity(), "Epson "+deviceInfo.getDeviceName()+" found.");
                }
            });
        }
    };
    
    /**
     * Runs on the background thread of PortDiscoveryAsynkTask. Only "LAN" or "All" scans TCP
     * ports. Star printers are disabled only when at least one port is found, so an empty scan
     * leaves earlier Star entries as they were. A StarIOPortException is logged and the printers
     * added so far are returned.
     */
    private ArrayList<PrinterData> getAvailablePrinters(final String interfaceName) {
    	
    	ArrayList<PrinterData> printerList = new ArrayList<PrinterData>();
    	
    	try {
    		if (true == interfaceName.equals("LAN") || true == interfaceName.equals("All")) {
				
				List<PortInfo> arrayDiscovery = StarIOPort.searchPrinter("TCP:");

				if(arrayDiscovery!=null && arrayDiscovery.size()>0){

					//First disable all the printers of Star
					new PrinterMediator(getActivity().getApplicationContext()).disablePrintersByBrand("Star");

					for(int index = 0; index<arrayDiscovery.size(); index++){
						// Each port is stored as a new Star printer with null Epson device info,
						// and the saved record is collected for the return value.
						printerList.add(new PrinterMediator(getActivity().getApplicationContext()).addNewStarPrinter(arrayDiscovery.get(index), null));
					}
				}
    		}
    	} catch (StarIOPortException e) {
			AppLoggingUtility.logError(getActivity(), CLASS_ID+"getAvailablePrinters: "+e.getMessage());
        }
    	
    	return printerList;
    } 
    
    /**
     * Hides the empty-state layout, scans for Star printers off the main thread, then reports the
     * result and reloads the list.
     */
    public class PortDiscoveryAsynkTask extends RestoCommonTask {

    	public PortDiscoveryAsynkTask(Activity context) {
			super(context, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
        	//Hide error layout
        	rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
		}
		
    	@Override
		protected Void doInBackground(Void... arg0) {
    		try {
				// The returned list is not needed; onPostExecute reads the store instead.
				getAvailablePrinters("LAN");
			} catch (Throwable t) {
				AppLoggingUtility.logError(appContext, t,  CLASS_ID+"PortDiscoveryAsynkTask");	
			}
			return null;
		}

    	@Override
    	protected void onPostExecute(Void result) {
    		try{
	    		super.onPostExecute(result);
	        	
	    		// The toast counts every stored printer returned by getPrinterList, not only the
	    		// ones this scan found.
	    		ArrayList<PrinterData> printerList = new PrinterMediator(getActivity()).getPrinterList(null, false);
		        if(printerList.size()>0){
		        	AndroidToastUtil.showToast(getActivity(), (printerList.size()==1)?"Printer found... Please click on the printer to complete the setup.":"Printers found... Please click on the printers to complete the setup.");
		        }else{
    				new POSAlertDialog().showOkDialog(getActivity(),  "Could not find printers. Please check if printer is connected to the network.");
		        }

		        loadPrinterList("Could not find star printer.");
		        // Both calls rebuild the list; when it is empty the second message replaces the
		        // first, so this text is the one shown.
		        loadPrinterList("No printer found. Please check if printer is connected to the network.");

	    	}catch(Throwable t){
	    		AppLoggingUtility.logError(appContext, CLASS_ID+t.getMessage());
	    	}
    	}
    }

	//-----Bluetooth Thermal Printer Processing - Start--------------|
    
		private void search4HoinPrinter() {
			
	            // The Hoin handle is fetched lazily from HoinPrinterHelper and reused by later
	            // searches until onDestroyView clears it.
	            if(hoinPrinter == null) {
	        		hoinPrinter = HoinPrinterHelper.getInstance(getActivity().getApplicationContext(), 1).getHoinPrinter();
	            }

	    		// Hoin printers are disabled in both stores before discovery, so only printers
	    		// found again come back through the receiver.
	    		new PrinterMediator(getActivity().getApplicationContext()).disablePrintersByBrand("Hoin");
	    		new LocalPrinterServiceExt(getActivity().getApplicationContext()).disablePrintersByBrand("Hoin");
	    		// Results arrive as "hnPrntEvt" local broadcasts that broadcastReceiver handles.
	    		hoinPrinter.startBtDiscovery();
	    		AndroidToastUtil.showErrorToast(getActivity(), "Searching for bluetooth printer");
		}
		
		HoinPrinterExt hoinPrinter;

		//Receive Bluetooth search event from Printer SDK
		private void registerBroadcastReceiver() {
			// Listens for the printer SDK's event action on the app-local broadcast bus.
			IntentFilter intentFilter= new IntentFilter();
			intentFilter.addAction("hnPrntEvt");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
		}
		
		private void unregisterBroadcastReceiver(){
			// Called after the first printer is added and again in onDestroy.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		}
		
		/**
		 * Handles SDK events: code 1 carries a found Bluetooth device, code 2 means the search
		 * failed, and any other code is ignored. The list is reloaded after every found event.
		 */
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if ("hnPrntEvt".equalsIgnoreCase(intent.getAction())) {
	                int proEvt = intent.getIntExtra("hnPtEvt", 0);

	                // 1 - bluetooth printer found, 2 - search failed
	                if (proEvt == 1) {
	                    BluetoothDevice device = intent.getParcelableExtra("hnPtBTDvc");

	                    boolean isPrinterAdded = new PrinterMediator(getActivity().getApplicationContext()).addNewHoinPrinter_BT(device);
	                    // Only when the mediator reports the printer as added does the fragment
	                    // connect to it, show its name and stop listening, so later devices from
	                    // the same discovery are not handled.
	                    if(isPrinterAdded) {
	                    	HoinPrinterHelper.getInstance(context, 1).connectToPrinter(device.getAddress());
	                    	AndroidToastUtil.showToast(getActivity(), "Bluetooth printer found- "+device.getName());
	                    	unregisterBroadcastReceiver();
	                    }
	                    
	                    loadPrinterList("");
	                    
	                } else if (proEvt == 2) {
	                	loadPrinterList("No printer found");
	                }
	            }
	        }
	    };
	    
	//-----Bluetooth Thermal Printer Processing - Ends--------------|
	
	@Override
	public void onDestroy() {
		
		unregisterBroadcastReceiver();

		// Clears the in-progress flag that onResume set.
		new PrinterMediator(getActivity()).setPrinterConfigInProgressStatus(false);
		
		try{
			//Stop discovering Epson printers, retrying while the discovery is still processing (error status 6)
			while (true) {
				try {
					Discovery.stop();
				} catch (Epos2Exception e) {
					if (e.getErrorStatus() == 6) {
						continue;
					}
				}
				mFilterOption = null;
				break;
			}
		} catch(Throwable t) {
			AppLoggingUtility.logError(getActivity(), CLASS_ID+t.getMessage());
		}
		
		//Hoin - Stop discovering Bluetooth printers.
		if(hoinPrinter != null) {
			try {
				hoinPrinter.stopBtDiscovery();
			} catch(Throwable t) {}
		}
		
		// Dropped only after onDestroyView has already saved it.
		setSelectedPrinterTypeIds = null;
		
		super.onDestroy();
	}

	/*Rongta Printer Processing - Start*/
	public void search4RongtaPrinter(){
		// Search for Rongta printers
		new IpScanner() {
			@Override
			public void onSearchStart() {
				// Each callback sends a new Message with its code in what and its payload (device
				// list or error text) in obj.
				Message msg = new Message();
				msg.what = SCAN_START;
				uiThreadHandler4RongtaPrinter.sendMessage(msg);
			}

			@Override
			public void onSearchFinish(List devices) {
				Message msg = new Message();
				msg.obj = devices;
				msg.what = SCAN_FINISH;
				uiThreadHandler4RongtaPrinter.sendMessage(msg);
			}

			@Override
			public void onSearchError(String error) {
				Message msg = new Message();
				msg.what = SCAN_ERROR;
				msg.obj = error;
				uiThreadHandler4RongtaPrinter.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Processes scanner messages on the main thread and drops them once the fragment is destroyed.
	 * SCAN_START disables iMenu4u printers of mode "0" before results come in, and SCAN_FINISH
	 * expects obj to be a list of IpScanner.DeviceBean.
	 */
	Handler uiThreadHandler4RongtaPrinter = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(isFragmentDestroyed()){
				return;
			}
			switch (msg.what) {
				case SCAN_START:
					new PrinterMediator(getActivity().getApplicationContext()).disablePrintersByMode(String.valueOf(0),"iMenu4u");
					AndroidToastUtil.showErrorToast(getActivity(), "Searching for iMenu4u Printer");
					break;
				case SCAN_FINISH:
					showRongtaPrinters((List<IpScanner.DeviceBean>) msg.obj);
					break;
				case SCAN_ERROR:
					AndroidToastUtil.showErrorToast(getActivity(), "Error occurred while searching printer. "+msg.toString());
					break;
			}
		}
	};

	public void search4RongtaPrinterByUsb() {
		// The USB probe runs synchronously; its result decides whether showRongtaPrinters later
		// shows a toast.
		isRongtaUSBPrinterFound = RongtaPrinterHelper.searchUSBPrinters(getContext(), false);
		loadPrinterList("");
	}

	/**
	 * Stores every scanned device as an iMenu4u printer and reloads the list. For example, when a
	 * USB printer was found and the scan returns zero devices, the list shows stored printers (or
	 * "No printer found" if there are none) and no toast appears.
	 */
	private void showRongtaPrinters(List<IpScanner.DeviceBean> devices){
		if(!isFragmentDestroyed() && devices!=null && devices.size()!=0){
			for(IpScanner.DeviceBean device : devices){
				new PrinterMediator(getContext().getApplicationContext()).addNewRongtaPrinter(device);
			}
		}
		loadPrinterList(devices.size()>0?"":"No printer found");
		if(!isRongtaUSBPrinterFound) {
			AndroidToastUtil.showToast(getContext(), devices.size()>0?"Printer found":"No printer found");
		}
	}

	/**
	 * When Bluetooth is off, asks the system to enable it with request code 101 and continues in
	 * onActivityResult; otherwise starts discovery at once.
	 */
	public void search4RongtaPrinterByBT(){
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(!bluetoothAdapter.isEnabled()){
			Intent intent4startBluetooth = new Intent(BluetoothAdapter
					.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent4startBluetooth, 101);
		} else {
			discoverRongtaBT();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 101 with RESULT_OK starts discovery; a refusal or any other request code
		// does nothing here.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			discoverRongtaBT();
			loadPrinterList("");
		}
	}

	/**
	 * Disables iMenu4u printers in the local store, registers BluetoothDeviceReceiver for found
	 * and discovery-finished events, then starts adapter discovery. The receiver is registered
	 * before discovery so no early result is lost.
	 */
	public void discoverRongtaBT(){
		mBluetoothAdapter = RongtaPrinterHelper.getInstance(getContext()).getBluetoothAdapter();
		new LocalPrinterServiceExt(getActivity().getApplicationContext()).disablePrintersByBrand("iMenu4u");
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mBluetoothReceiver = new BluetoothDeviceReceiver();
		getContext().registerReceiver(mBluetoothReceiver, filter);
		mBluetoothAdapter.startDiscovery();
		AndroidToastUtil.showErrorToast(getContext(), "Searching for bluetooth printer");
	}

	/**
	 * Stores a found device as an iMenu4u Bluetooth printer and reloads the list; on
	 * discovery-finished it cancels discovery and unregisters itself.
	 */
	public class BluetoothDeviceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Got a bluetooth device
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Only devices whose major device class equals 1536 go on to be stored; all others
				// are ignored.
				if(device.getBluetoothClass().getMajorDeviceClass()!=1536){
					return;
				}
				new LocalPrinterServiceExt(context.getApplicationContext()).addNewRongtaPrinter_BT(device);
				loadPrinterList("");
			} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
				mBluetoothAdapter.cancelDiscovery();
				context.unregisterReceiver(mBluetoothReceiver);
			}
		}
	};

	/**
	 * Only devices with vendor id 4070 are stored. The empty hint and the toast depend on the size
	 * of the whole device list, not on how many devices were stored.
	 */
	private void showRongtaPrinters4Usb(List<UsbDevice> devices){
		if(!isFragmentDestroyed() && devices!=null && devices.size()!=0){
			for(UsbDevice device : devices){
				if(4070 == device.getVendorId()){
					new PrinterMediator(getContext().getApplicationContext()).addNewRongtaPrinter4Usb(device);
				}
			}
		}
		loadPrinterList(devices.size()>0?"":"No printer found");
		AndroidToastUtil.showToast(getContext(), devices.size()>0?"Printer found":"No printer found");
	}

	/**
	 * Without a progress dialog, syncs the station list in the background when menu stations exist
	 * but the app's station list is empty; errors are logged and never shown to the user.
	 */
	public class StationTask extends RestoCommonTask {
		
		public StationTask(Activity context) {
			super(context, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				// Both checks run off the main thread; the sync is skipped once any station list
				// is already present.
				if(new LocalMenuStationService(appContext).isMenuStationAvailable() && new PrinterMediator(appContext).getStationList_app().isEmpty()){
					new PrinterMediator(actContext).getStationList_sync();
				}

			}catch(Throwable t){
				AppLoggingUtility.logError(appContext, CLASS_ID+t.getMessage());
			}
			return null;
		}
		@Override 
		protected void onPostExecute(Void response) {
			try{
				super.onPostExecute(response);
			}catch(Throwable t){
				AppLoggingUtility.logError(appContext, CLASS_ID+t.getMessage());
			}
		} 
	}

	@Override
	public void onItemSelected(int optionGroupId, int optionId,
			int quantity) {

	}

	@Override
	public void onApplyAdhocDiscount(float discountAmt, String comments) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	@Override
	public void onDateTimeSelected(long dateTimeInMilli) {

	}

	@Override
	public void onPaymentTokenCreated(String stripeToken, String paymentMode) {

	}

	/*Rongta Printer Processing - End*/
}
