/*
 * Runs the kitchen display dashboard: a drawer menu, two radio tabs that swap active and closed
 * order fragments, and a recall button. onCreate marks the kitchen screen active in local state,
 * builds the toolbar and drawer, and shows the active orders fragment on a fresh start. For an
 * order manager it then checks the sync server app in turn: installed, activated, update pending.
 * Afterwards it starts the app update check and restarts the sync client if it is not connected.
 * Between onResume and onPause a handler loop sends a "refdashtabs" local broadcast every 40
 * seconds. A receiver switches to offline mode when "web_socket_con_failed" arrives.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elvania.imenu4u.iserve4u.R
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache
import com.elvania.imenu4u.pos.posapp.andservice.PosServiceManager
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator
import com.elvania.imenu4u.pos.posapp.mediators.UserMediator
import com.elvania.imenu4u.pos.posapp.synclient.clients.SyncClientResolver
import com.elvania.imenu4u.pos.posapp.ui.adapters.DashboardDrawerBaseAdapter
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ActivateSyncServerDialog
import com.elvania.imenu4u.pos.posapp.ui.dialogs.InstallSyncServerDialog
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog
import com.elvania.imenu4u.pos.posapp.util.KDSCompletedTicketStack4Recall
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil
import com.elvania.imenu4u.pos.posapp.vo.RestoDrawerItem

import java.util.ArrayList

open class DashboardActivity4KitchenScreen: CommonDashboardActivity() {

    var actionBarDrawerToggle: ActionBarDrawerToggle?=null
    var rbActiveOrder: RadioButton?=null
    var rbClosedOrder: RadioButton?=null
    /**
     * Created in onCreate and set to null in onDestroy; onResume and onPause read it with !!, so
     * they rely on it existing.
     */
    var handler4Refresh: Handler?=null
    var btnRecall: Button?=null;

    /*****std broadcast receiver START*****/
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Registered in onResume and unregistered in onPause, so connection failures are shown
        // only while the screen is in the foreground.
        override fun onReceive(context: Context, intent: Intent) {
            when {
                intent.action.equals("web_socket_con_failed") -> {
                    showOfflineMode()
                }
            }
        }
    }

    private var runnable4Refresh: Runnable = object : Runnable {
        // Reposts itself with a 40 * 1000 = 40000 ms delay, so a single post from onResume keeps
        // the refresh running. It stops only when removeCallbacks runs in onPause or onDestroy.
        override fun run() {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("refdashtabs"))
            val handl: Handler = handler4Refresh!!
            handl.postDelayed(this, (40*1000).toLong())
        }
    }
    /*****std broadcast receiver END*****/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_kitchen_screen)

        val context = this
        // Only a stored "N", in any case, triggers the update, so a flag that is already set is
        // not written again.
        if("N".equals(RestoAppCache.getAppState(context).isKitchenScreenActive,true)) {
            val las = LocalAppService(context)
            las.updateKitchenScreenActiveFlag(true)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val layoutKDSTabs = findViewById<LinearLayout>(R.id.layoutKDSTabs)
        layoutKDSTabs.setVisibility(View.VISIBLE)

        setSupportActionBar(toolbar)
        // Order managers and restaurant owners see the facility name in the title; any other user
        // sees their user name.
        setToolbarTitleWithLogo(if (AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(applicationContext)) RestoAppCache.getAppConfig(context).facilityName else RestoAppCache.getAppConfig(context).userName, true)

        setupDrawers()
        toolbar.setNavigationIcon(R.drawable.ic_drawer)

        showOfflineMode()
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the refresh runnable runs on the UI thread.
        handler4Refresh = Handler()

        rbActiveOrder = findViewById(R.id.rbActiveOrders)
        rbClosedOrder = findViewById(R.id.rbClosedOrders)
        tvOfflineMode = findViewById(R.id.tvOfflineMode)
        btnRecall = findViewById(R.id.btnRecall)

        // On a fresh start the active orders fragment is added. On recreation the fragment manager
        // restores the shown fragment, and only the radio selection is set here from the saved id.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, ActiveOrdersFragment4KitchenScreen())
                    .commit()
        } else {
            val currentTabId = savedInstanceState.getInt("CurrentTabId", 0)
            if(currentTabId == rbActiveOrder!!.id){
                rbActiveOrder!!.isChecked =true
            }else if(currentTabId == rbClosedOrder!!.id){
                rbClosedOrder!!.isChecked =true
            }
        }

        // Asked on every onCreate while POST_NOTIFICATIONS is still not granted.
        if(!AndroidAppUtil.isPermissionGranted(context,Manifest.permission.POST_NOTIFICATIONS)) {
            ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.POST_NOTIFICATIONS), AndroidAppConstants.REQUESTCODE_RequestReqPermissions)
        }

        // Only the first matching case shows a dialog. A missing app gets the install prompt, an
        // unactivated one the activation prompt, and otherwise a pending update the alert.
        if(AndroidAppUtil.isOrderManagerLoggedIn(applicationContext)) {
            if (!POSAndroidAppUtil.isSyncServerAppInstalled(appContext)) {
                InstallSyncServerDialog(this, lifecycle).showDialog()
            } else if(UserMediator(applicationContext).isSyncServerActivated == false) {
                ActivateSyncServerDialog(this, lifecycle).showDialog()
            } else if(UserMediator(applicationContext).isSyncServerAppUpdateAvailable == true) {
                // Recorded so onDialogButtonClicked knows the alert's answer should launch the
                // sync server app.
                currentDialogAction = AndroidAppConstants.DIALOG_ACTION_UpdateSyncServerApp
                val alertDialog = POSAlertDialog(this as RestoCustomListener)
                alertDialog.showDialog(this,getResources().getString(R.string.lblUpdateSyncServer),getResources().getString(R.string.lblUpdateSync),null)
            }
        }

        val appUpdateHelper = AppUpdateHelper(this)
        appUpdateHelper.checkAppUpdateWithGooglePlay()

        val posServiceManager  = PosServiceManager(applicationContext)
        // The sync client is restarted only when disconnected. The setup sync service check below
        // runs either way.
        if(!SyncClientResolver.isClientConnected()) {
            posServiceManager.restartPosSyncClientABGService("Restarting websocket");
        }
        posServiceManager.restartSetupSyncServiceIfNotRunning()
    }

    private fun setupDrawers() {
        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.setStatusBarBackgroundColor(Color.BLACK)
        drawerLayout.setFitsSystemWindows(true)

        // Both drawer callbacks invalidate the options menu so it is rebuilt whenever the drawer
        // opens or closes.
        actionBarDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                invalidateOptionsMenu()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                invalidateOptionsMenu()
            }
        }
        drawerLayout.setDrawerListener(actionBarDrawerToggle!!)
        val left_drawer = findViewById<ListView>(R.id.left_drawer)

        left_drawer.setFitsSystemWindows(true)

        val drawerBaseAdapter = DashboardDrawerBaseAdapter(populateDrawerList())
        left_drawer.adapter = drawerBaseAdapter

        val screen = this
        // A tap closes the drawers first, then passes the item's restoFeature to
        // onDrawerItemSelected.
        left_drawer.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            (screen as CommonDashboardActivity).drawerLayout.closeDrawers()
            val item = parent.getItemAtPosition(position) as RestoDrawerItem
            screen.onDrawerItemSelected(item.restoFeature)
        }
    }

    /**
     * Items appear in this order. The switch-device entry is added only when the main POS is
     * logged in as a kitchen screen.
     */
    private fun populateDrawerList(): ArrayList<RestoDrawerItem>{
        val drawerItems = ArrayList<RestoDrawerItem>()
        drawerItems.add(getDrawerItem(RestoFeature.MORE_OPTIONS, R.drawable.troubleshoot, getString(R.string.lblMoreOpt)))
        drawerItems.add(getDrawerItem(RestoFeature.KDSDISPLAY_SETTINGS, R.drawable.setup, getString(R.string.lblKDSDisplaySettings)))
        if(AndroidAppUtil.isMainPOSLoggedInAsKitchenScreen(this)){
            drawerItems.add(getDrawerItem(RestoFeature.SWITCH_DEVICE, R.drawable.switch_device, getString(R.string.lblSwitchToMainPOS)))
        }
        drawerItems.add(getDrawerItem(RestoFeature.LOGOUT, R.drawable.logout, getResources().getString(R.string.lblDeactivateDevice)))
        return drawerItems
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // No menu is inflated; returning true still lets the toolbar's drawer toggle work through
        // onOptionsItemSelected.
        return true;
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every toolbar action, including the drawer icon, first clears the notification and stops
        // the ringer.
        POSAndroidAppUtil.removeNotificationAndStopRinger(this)
        return if (actionBarDrawerToggle!!.onOptionsItemSelected(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * A new fragment instance replaces the current one only for the button that became checked.
     */
    fun onRadioButtonClicked(view: View) {
        if (view is RadioButton) {
            val checked = view.isChecked
            when (view.getId()) {
                R.id.rbActiveOrders -> if (checked) {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainer, ActiveOrdersFragment4KitchenScreen())
                            .commit()
                }
                R.id.rbClosedOrders -> if (checked) {
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainer, ClosedOrdersFragment4KitchenScreen())
                            .commit()
                }
            }
        }
    }

    override fun onDialogButtonClicked(isOk: Boolean) {
        // Only the sync server update alert is handled here, and isOk is not consulted in this
        // branch. Every other dialog action goes to the base class.
        if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_UpdateSyncServerApp) {
            val intent: Intent? = this.packageManager
                    .getLaunchIntentForPackage("com.elvania.imenu4u.pos.syncserver")
            // If the package has no launch intent, the button does nothing.
            if (intent != null) {
                // We found the activity now start the activity
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        } else {
            super.onDialogButtonClicked(isOk)
        }
    }

    override fun onResume() {
        super.onResume()
        showOfflineMode()
        // Offline state is refreshed on each resume, because connection failures sent while paused
        // were not received.
        val iFilter = IntentFilter()
        iFilter.addAction("web_socket_con_failed")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, iFilter)

        val handl: Handler = handler4Refresh!!
        // The first refresh comes 40 seconds after resuming, not immediately.
        handl.postDelayed(runnable4Refresh, (40*1000).toLong())
    }

    override fun onPause() {
        val handl: Handler = handler4Refresh!!
        // The loop and receiver are stopped before super.onPause so neither fires while the
        // activity is in the background.
        handl.removeCallbacks(runnable4Refresh)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onPause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the checked tab's view id for onCreate to restore; if neither tab is checked, no
        // key is written.
        if(rbActiveOrder!!.isChecked){
            outState.putInt("CurrentTabId", rbActiveOrder!!.id);
        } else if(rbClosedOrder!!.isChecked){
            outState.putInt("CurrentTabId", rbClosedOrder!!.id);
        }
    }

    fun onRecallClicked(view: View) {
        if (view is Button) {
            // A null result means there is nothing to recall, and an OK dialog says so; otherwise
            // the ticket goes to OrderMediator to be recalled.
            val ticket = KDSCompletedTicketStack4Recall.popTicket()
            if(ticket != null) {
                OrderMediator(this).recallCompletedOrderPart(ticket)
            } else {
                POSAlertDialog().showOkDialog(this,getString(R.string.msgNoOrdersToRecall),getString(R.string.lblOrderRecall))
            }
        }
    }

    override fun onDestroy() {
        // Removes pending refreshes and drops the handler so the runnable cannot be posted again
        // after destruction.
        val handl = handler4Refresh
        if (handl != null) {
            handl.removeCallbacks(runnable4Refresh)
            handler4Refresh = null
        }
        super.onDestroy()
    }
}
