/*
 * Drives the card reader software update screen by choosing which child screen to show: the update
 * screen, the discovered-reader list or the not-connected screen. On view creation it registers a
 * local broadcast receiver, marks the setup screen active, checks permissions and location,
 * initialises the Stripe Terminal SDK once and picks a start screen. Discovery runs through the
 * activity's bound ManageCardReaderService. A USB search is used when a reader is attached by USB,
 * and the callback chains it into a Bluetooth scan. Results are posted into an activity-scoped
 * ReaderDiscoveryResultViewModel that child screens share. Terminal state broadcasts from the
 * service then drive navigation, and every screen switch goes through navigateTo. The hosting
 * activity must be a CommonActionBarActivity, and a CommonActivity4SetupWizard for onResume,
 * because both casts are unchecked.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.mediators.AppMediator;
import com.elvania.imenu4u.pos.posapp.payment.TerminalTokenTokenProvider;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActivity4SetupWizard;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.ReaderDiscoveryResultViewModel;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DiscoveryMethod;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ManageCardReaderSoftUpdateFragment extends CommonFragment implements NavigationListener, AndroidAppConstants {

  public static final String TAG = "ManageCardReaderSoftUpdateFragment";

  /**
   * onViewCreated reads readerEventAction back from the arguments without a null check, so the
   * fragment has to be created through this method.
   */
  public static ManageCardReaderSoftUpdateFragment getInstance(String readerEventAction) {
    ManageCardReaderSoftUpdateFragment fragment = new ManageCardReaderSoftUpdateFragment();
    Bundle bundle = new Bundle();
    bundle.putString("readerEventAction", readerEventAction);
    fragment.setArguments(bundle);
    return fragment;
  }

  ReaderDiscoveryResultViewModel discoveryResultViewModel;
  /**
   * Handle of the discovery currently running, or null when none is. onRequestDiscovery and the
   * Bluetooth fallback set it; a successful discovery or a successful cancel clears it.
   */
  Cancelable discoveryTask;
  boolean searchReaders = false;
  /**
   * Created in onCreate. Discovery callbacks post their navigation through it so the fragment
   * transaction runs on the main thread.
   */
  private Handler mainThreadHandler = null;

  /**
   * Empty or null updates are ignored, so the view model keeps the last non-empty list. postValue
   * lets this listener run off the main thread.
   */
  DiscoveryListener discoveryListener = new DiscoveryListener() {
    @Override
    public void onUpdateDiscoveredReaders(@NonNull List<Reader> discoveredReaders) {
      if (discoveredReaders != null && discoveredReaders.size() > 0) {
        // discovery method 1: USB
        if(ManageCardReaderService.getCurrentDiscoveryMethod() == 1) {
          discoveryResultViewModel.usbReaders.postValue(discoveredReaders);
        } else {
          discoveryResultViewModel.bluetoothReaders.postValue(discoveredReaders);
        }
      }
    }
  };

  /**
   * On completion it clears the task and the USB-running flag. If the terminal is in state 2 and
   * the finished search used method 1 (USB), it starts a Bluetooth scan with the same listener and
   * callback, so one request covers USB and then Bluetooth.
   */
  final Callback discoveryCallback = new Callback() {
    @Override
    public void onSuccess() {
      discoveryTask = null;
      // The flag is stored as the string "Y", and it is reset only when it is currently set.
      if("Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getIsUsbReaderDiscoveryRunning())) {
        new AppMediator(appContext).setUsbReaderDiscoveryRunning(false);
      }
      // USB discovery finished, continue with a bluetooth scan
      if(ManageCardReaderService.getCurrentTerminalState() == 2
              && ManageCardReaderService.getCurrentDiscoveryMethod() == 1) {
        ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity) getActivity()).manageCardReaderService;
        if(manageCardReaderService != null) {
          discoveryTask = manageCardReaderService.searchCardReadersManually(discoveryListener, discoveryCallback, DiscoveryMethod.BLUETOOTH_SCAN);
        } else {
          Timber.e("ManageCardReaderService instance got null when searching reader via bluetooth");
        }
      }
    }

    @Override
    public void onFailure(@NonNull TerminalException e) {
      if("Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getIsUsbReaderDiscoveryRunning())) {
        new AppMediator(appContext).setUsbReaderDiscoveryRunning(false);
      }
      // A CANCELED error never triggers the Bluetooth fallback, so stopping discovery ends the
      // chain. Other errors follow the same state 2, method 1 rule as onSuccess.
      if(e.getErrorCode() != TerminalException.TerminalErrorCode.CANCELED
              && ManageCardReaderService.getCurrentTerminalState() == 2
              && ManageCardReaderService.getCurrentDiscoveryMethod() == 1) {
        ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity) getActivity()).manageCardReaderService;
        if(manageCardReaderService != null) {
          discoveryTask = manageCardReaderService.searchCardReadersManually(discoveryListener, discoveryCallback, DiscoveryMethod.BLUETOOTH_SCAN);
        } else {
          Timber.e("ManageCardReaderService instance got null when searching reader via bluetooth");
        }
      } else {
        Timber.e( e);
        // If earlier updates already produced readers, the list screen is shown with the error
        // message; otherwise the not-connected screen gets both the message and the error code.
        if(discoveryResultViewModel.mergedReaderList.getValue() != null
                && !discoveryResultViewModel.mergedReaderList.getValue().isEmpty()) {
          mainThreadHandler.post(() -> {
            navigateTo("DiscoverReaderFragment", DiscoverReaderFragment.getInstance(e.getErrorMessage()));
          });
        } else {
          mainThreadHandler.post(() -> {
            navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(e.getErrorMessage(), e.getErrorCode().toString()));
          });
        }
      }
    }
  };

  /**
   * Only rd_con_failed and term_st_chgd are acted on here. Throughout, a stored reader serial
   * number sends the user to the update screen, and without one the discovery or not-connected
   * screens are used.
   */
  BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equalsIgnoreCase("rd_con_failed")) {
        if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
          navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(intent.getStringExtra("msg"), intent.getStringExtra("tmErrCode")));
        } else {
          navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(intent.getStringExtra("msg"), intent.getStringExtra("tmErrCode")));
        }
      } else if(intent.getAction().equalsIgnoreCase("term_st_chgd")) {
        // A missing terminal_state extra is treated as state 1.
        int currentTerminalState = intent.getIntExtra("terminal_state", 1);
        if(currentTerminalState == 1) {
          if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
            navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(AndroidAppUtil.getString(context, R.string.lblNoReaderConnected), null));
          } else {
            // The flag is set by unpairReader before it disconnects a connected reader. It is
            // consumed once here, so that disconnect restarts discovery instead of showing the
            // not-connected screen.
            if(startDiscoveryAfterUnpairReader) {
              startDiscoveryAfterUnpairReader = false;
              onRequestDiscovery();
            } else {
              navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(null, null));
            }
          }
        } else if(currentTerminalState == 5) {
          navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(null, null));
        } else if(currentTerminalState == 3 || currentTerminalState == 2) {
          // The bonding state is only read for state 3; for state 2 it stays 0.
          int bondingState = 0;
          if(currentTerminalState == 3) {
            bondingState = intent.getIntExtra("bndState", 0);
          }
          // The last entry of getFragments is treated as the visible child. If it is already a
          // DiscoverReaderFragment it is updated in place rather than replaced.
          List<Fragment> fragmentList = getChildFragmentManager().getFragments();
          if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
            navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(currentTerminalState, bondingState, intent.getIntExtra("discvMethod", 0)));
          } else if(fragmentList.size() > 0 && fragmentList.get(fragmentList.size() - 1) instanceof DiscoverReaderFragment) {
              ((DiscoverReaderFragment) fragmentList.get(fragmentList.size() - 1)).onTerminalStateChanged(currentTerminalState, bondingState); 
            } else {
              navigateTo("DiscoverReaderFragment", DiscoverReaderFragment.getInstance(currentTerminalState, bondingState, intent.getIntExtra("discvMethod", 0)));
            }
        } else if(currentTerminalState == 4) {
          // A non-blank tUpdErr shows the update screen with that text. Otherwise tUpdSte and
          // tUpdPrgs go to a visible UpdateReaderFragment, or a new one is built from all the
          // intent extras.
          String tUpdErr = intent.getStringExtra("tUpdErr");
          if(!AppUtil.isBlankCheckNullStr(tUpdErr)) {
            navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(tUpdErr, null));
          } else {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList.size() > 0 && fragmentList.get(fragmentList.size() - 1) instanceof UpdateReaderFragment) {
              ((UpdateReaderFragment) fragmentList.get(fragmentList.size() - 1)).onTerminalStateChanged(intent.getIntExtra("tUpdSte", 0), intent.getFloatExtra("tUpdPrgs", 0));
            } else {
              navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(intent.getExtras()));
            }  
          }
        }
      }
    }
  };
  boolean startDiscoveryAfterUnpairReader = false;

  /**
   * The service is bound here, before any view exists. Every method that reads
   * manageCardReaderService simply skips its work while the field is still null. Bluetooth is
   * switched on only when BLUETOOTH_CONNECT is granted, an adapter exists and it is off.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((CommonActionBarActivity)getActivity()).bindManageCardReaderService();
    if (AndroidAppUtil.isPermissionGranted(getActivity(), "android.permission.BLUETOOTH_CONNECT") 
            && BluetoothAdapter.getDefaultAdapter() != null
            && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
      BluetoothAdapter.getDefaultAdapter().enable();
    }
    mainThreadHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public View onCreateView(@NonNull  LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	  rootView = inflater.inflate(R.layout.fragment_manage_reader_soft, container, false);
	  return rootView;
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    
    // The receiver is registered before initialize so that broadcasts caused by initialisation are
    // caught. It and the setup-screen flag are undone in onDestroyView.
    registerBrodcastReceiver();
    new AppMediator(appContext).setCardReaderSetupScreenActive(true);
    Set<String> permissions = AndroidAppUtil.getNotGrantedPermissions4CardSwipe(getActivity());
    // A null or empty set means every card-swipe permission is already granted.
    if (permissions == null || permissions.size() == 0) {
	    initialize();
    } else {
      requestPermissionsIfNecessary();
    }

    // The view model is scoped to the activity so child screens share it. startDiscovery is reset
    // to false after handling, so when LiveData redelivers the last value to a new observer,
    // discovery does not start again.
    discoveryResultViewModel = ViewModelProviders.of(requireActivity()).get(ReaderDiscoveryResultViewModel.class);
    discoveryResultViewModel.startDiscovery.observe(getViewLifecycleOwner(), (shouldStart) -> {
      if (shouldStart) {
        onRequestDiscovery();
        discoveryResultViewModel.startDiscovery.setValue(false); // Reset
      }
    });

    discoveryResultViewModel.setReaderEventAction(getArguments().getString("readerEventAction"));

  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      // Nothing happens once Terminal is initialised. verifyGpsEnabled always returns true, so
      // this call only prompts for location settings. A null result from
      // getNotGrantedPermissionsSet means everything was granted; otherwise the message lists the
      // denied permissions joined by ", ".
      if (requestCode == REQUESTCODE_RequestReqPermissions) {
          // Check if we've been granted all the permissions we need. If not, we're lacking the necessary
          // information to connect to a reader.
          if (!Terminal.isInitialized() && verifyGpsEnabled()) {
              Set<String> notGrantedPermissions = AndroidAppUtil.getNotGrantedPermissionsSet(permissions, grantResults);
              if (notGrantedPermissions == null) {
                  // All permissions were granted so we can initialize the Terminal
                  initialize();
              } else {
            navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(getResources().getString(R.string.msgPermissionWarning4Terminal,
                TextUtils.join(", ", notGrantedPermissions)), null));
              }
          }
      }
  }
  
  @Override
  public void onResume() {
    super.onResume();
    ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(getString(R.string.lblUpdateCardReaderSoftware));
  }

  @Override
  public void onPause() {
    super.onPause();
  }
  
  /**
   * If location is off, it asks the user to enable it and observes the answer with this fragment's
   * lifecycle. A yes re-enters initialize, which then passes the check; a no shows the
   * not-connected screen with LOCATION_SERVICES_DISABLED. Terminal is a process-wide singleton, so
   * it is initialised only once.
   */
  private void initialize() {
      if (!AndroidAppUtil.isLocationSettingsEnabled(getActivity())) {
        AndroidAppUtil.enableLocationSettings(getActivity(), REQUESTCODE_Enable_GPS).observe(this, (isEnabled) -> {
          if(isEnabled) {
            initialize();
          } else {
            navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(AndroidAppUtil.getString(getActivity(), R.string.msgLocSerWarning4Terminal), TerminalException.TerminalErrorCode.LOCATION_SERVICES_DISABLED.toString()));
          }
        });
      } else {
        if (!Terminal.isInitialized()) {
            initTerminal();
        }
        loadStartUpFragments();
      }
  }

  private void initTerminal() {
      try {
        // The token provider and event listener take the application context, so they do not hold
        // on to this activity.
        Terminal.initTerminal(getActivity().getApplicationContext(), LogLevel.VERBOSE, new TerminalTokenTokenProvider(getActivity()), new TerminalEventListener(getActivity().getApplicationContext()));
      } catch(TerminalException e) {
        navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(AndroidAppUtil.getString(getActivity(), R.string.msgLocSerWarning4Terminal), e.getErrorCode().toString()));
      }
  }

  /**
   * The early return covers a failed initTerminal, which has already navigated to the
   * not-connected screen.
   */
  private void loadStartUpFragments() {
      if (!Terminal.isInitialized()) {
          return;
      }
      if(Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
        navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(null, null));
      } else {
        if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
          navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(null, null));
        } else {
          navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(null, null));
        }
      }
  }

  /**
   * Calls that arrive after the fragment is destroyed are dropped. If a child with restoreTag
   * exists, it receives the new arguments and is reused, and the freshly built fragment is
   * discarded. commitAllowingStateLoss keeps broadcasts and callbacks that arrive after state is
   * saved from throwing, at the cost of that transaction possibly not being restored.
   */
  private void navigateTo(String restoreTag, Fragment fragment) {
    if(isFragmentDestroyed()) {
      return;
    }
      // Reuse an existing fragment with the same tag, passing it the new arguments
      Fragment existingFragment = getChildFragmentManager().findFragmentByTag(restoreTag);
      if(existingFragment != null) {
        existingFragment.setArguments(fragment.getArguments());
        fragment =  existingFragment;
      }
      getChildFragmentManager().beginTransaction()
              .replace(com.stripe.android.R.id.container, fragment)
              .commitAllowingStateLoss();
  }

  /**
   * It opens the location prompt when needed but does not wait for the answer; the result is
   * always true.
   */
  private boolean verifyGpsEnabled() {
      if (!AndroidAppUtil.isLocationSettingsEnabled(getActivity())) {
          AndroidAppUtil.enableLocationSettings(getActivity(), REQUESTCODE_Enable_GPS);
      }
      return true;
  }

  /**
   * USB is chosen when POSAndroidAppUtil reports a USB-attached reader, and discoveryCallback then
   * chains a Bluetooth scan. Nothing happens while the service is unbound.
   */
  @Override public void onRequestDiscovery() {
    ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity) getActivity()).manageCardReaderService;
    if(manageCardReaderService != null) {
      DiscoveryMethod discoveryMethod = DiscoveryMethod.BLUETOOTH_SCAN;
      if(POSAndroidAppUtil.isStripeReaderConnectedByUSB(appContext)) {
        discoveryMethod = DiscoveryMethod.USB;
      }
      discoveryTask = manageCardReaderService.searchCardReadersManually(discoveryListener, discoveryCallback, discoveryMethod);
    }
  }

  @Override public void onRequestPayment(float basketTotal) {

  }
  
  @Override public void onDisconnectReader() {
    navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(null, null));
  }

  @Override public void onConnectReader() {
    navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance(null, null));
  }

  @Override public void onReaderConnectionFailed(TerminalException e) {
    navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(e.getErrorMessage(), e.getErrorCode().toString()));
  }
  
  @Override public void onCancelCollectPaymentMethod() {

  }

  @Override public void onPaymentCompleted(String paymentMsg) {

  }

  @Override
  public void onCancelDiscovery() {

  }

  @Override public void onRequestExitWorkflow() {

  }

  /**
   * LocalBroadcastManager delivers only broadcasts sent inside this app process.
   */
  private void registerBrodcastReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("rd_con_failed");
    filter.addAction("term_st_chgd");
    filter.addAction("onReqRedDispMsg");
    filter.addAction("onReqRedInput");
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
  }

  private void unregisterBrodcastReceiver() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
  }

  /**
   * The paired reader is searched for only when searchReaders is set and a serial number is
   * stored. Once the service is bound, the flag is cleared either way.
   */
  public void onManageCardReaderServiceBinded() {
    ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)getActivity()).manageCardReaderService;
    if(searchReaders && manageCardReaderService != null) {
      if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
        manageCardReaderService.searchPairedCardReader();
      }
      searchReaders = false;
    }
  }

  /**
   * Discovery is stopped before unbinding because stopDiscoveryProcess still reads the service
   * from the activity.
   */
  @Override
  public void onDestroy() {
    stopDiscoveryProcess();
    ((CommonActionBarActivity)getActivity()).unbindManageCardReaderService();
    super.onDestroy();
  }

  /**
   * Cancellation is asynchronous. discoveryTask is cleared only when the cancel succeeds; on
   * failure the error is logged and the handle is kept.
   */
  public void stopDiscovery() {
    if(discoveryTask != null) {
      discoveryTask.cancel(new Callback() {
        @Override
        public void onSuccess() {
          discoveryTask = null;
        }

        @Override
        public void onFailure(@NonNull TerminalException e) {
          Timber.e( e);
        }
      });
    }
  }

  /**
   * The static terminal state is reset to 1 right after requesting the cancel, without waiting for
   * it to finish, and only when the service is bound.
   */
  public void stopDiscoveryProcess() {
    if(discoveryTask != null) {
      stopDiscovery();
      ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)getActivity()).manageCardReaderService;
      if(manageCardReaderService == null) {
        return;
      } ManageCardReaderService.currentTerminalState = 1;
    }
  }

  @Override public void onDestroyView() {
    unregisterBrodcastReceiver();
    // The inflated view is released so the fragment does not hold it after the view is destroyed.
    rootView = null;
    new AppMediator(appContext).setCardReaderSetupScreenActive(false);
    super.onDestroyView();
  }

  /**
   * A connected reader is disconnected with the flag set, and the receiver restarts discovery when
   * the resulting state-1 broadcast arrives with no stored serial. Otherwise the reader is
   * unpaired locally, any connection or discovery in progress (CONNECTING, or state 2 or 3) is
   * stopped, and a new discovery starts at once.
   */
  public void unpairReader() {
    ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)getActivity()).manageCardReaderService;
    if(manageCardReaderService != null) {
      if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
        startDiscoveryAfterUnpairReader = true;
        manageCardReaderService.disconnectReader(false, true);
      } else {
        (new LocalAppService(getContext())).unpairCSReader();
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTING
                || ManageCardReaderService.getCurrentTerminalState() == 3
                || ManageCardReaderService.getCurrentTerminalState() == 2 ) {
          manageCardReaderService.stopDiscovery();
        }
        onRequestDiscovery();
      }
    } else {
      AndroidToastUtil.showErrorToast(getActivity(), "Unable to unpair reader. Please try after sometime");
    }
  }

  public boolean onBackPressed() {
    return true;
  }
}
