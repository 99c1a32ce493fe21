/*
 * Shows one order's full details on a point-of-sale screen: customer and delivery data, line
 * items, amount breakdown, payment status and the actions that can be taken on the order. The
 * order id comes from the launching intent or from the cached in-progress order. Each resume,
 * print result, tip change, status change or troubleshooting result runs DownloadOrderTask again,
 * and onOrderDownloadComplete rebuilds the screen from the fresh OrderData and partial payments;
 * the first download after a layout inflation also builds the list header and toolbar. The
 * inherited currentDialogAction records which confirmation is open so onDialogButtonClicked can
 * route the answer, and the two print button labels double as in-progress flags animated by two
 * Handlers.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.db.DatabaseManager;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalAppService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalDeviceAuditService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalFileMasterService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalPartialPaymentService;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.util.OrderUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSAppConfigsUtil;
import com.elvania.imenu4u.pos.commonapp.util.POSOrderConfigUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailOptionData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderResponse;
import com.elvania.imenu4u.pos.commonapp.vo.PartialPaymentData;
import com.elvania.imenu4u.pos.commonapp.vo.PrintReqResponse;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.ui.adapters.ReviewOrderListBaseAdapter;
import com.elvania.imenu4u.pos.posapp.ui.adapters.TroubleshootingListener;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.DownloadOrderTask;
import com.elvania.imenu4u.pos.posapp.ui.asynktasks.LocServiceCommonTask;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.AddTip2OrderDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.ChangeOrderDelayTimeDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.CommonInputDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.PrinterSelectionDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrintReceiptTask;
import com.elvania.imenu4u.pos.printerapp.ui.activityfragments.PrinterSelectionCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the listener for printing, tip, download, user input, refund and
 * troubleshooting callbacks; callbacks such as onDateTimeSelected, onDeliveryOptionSelected or
 * onPaymentTokenCreated have empty bodies here, so those events change nothing on this screen.
 */
public class OrderDetailsActivity extends  CommonActionBarActivity
	implements RestoCustomListener, PrinterSelectionCallback,
        AddTip2OrderDialog.OnAddTipAfterCloseOrderListener, DownloadOrderTask.DownloadOrderLisener , CommonInputDialog.onUserInputListener, OnPaymentRefundedCallback, TroubleshootingListener {

		/**
		 * Header view of the item list; it stays null until setupOrderFeatures inflates it.
		 * onOrderDownloadComplete uses null as the signal to build the header and toolbar, and
		 * onConfigurationChanged resets it to null so the new layout gets them again rather than a
		 * second header on the same list.
		 */
		View header;
		ListView listViewOrderDetails;
		/**
		 * Id of the order on display, fixed for the life of the activity; every reload passes it
		 * to DownloadOrderTask and CancelOrderTask cancels by it.
		 */
		String ordUID;
		/**
		 * Partial payments from the latest download, replaced on each one. Null or empty sends
		 * orders with no positive order object id to the customer-order payment view.
		 */
		ArrayList<PartialPaymentData> partialPaymentList;
		/**
		 * Null until the first download completes and again after onDestroy; the click handlers
		 * return early on null, while the rendering methods assume it is set.
		 */
		OrderData orderData;
		ReviewOrderListBaseAdapter adapter;
	    /**
	     * Created in onCreate, handed to the list adapter and dismissed in onPause, so it has to
	     * exist before the first pause.
	     */
	    PopupWindow infoPopupWindow = null;
	    /**
	     * Only read in onConfigurationChanged, where a popup that is still showing is moved to
	     * suit the new orientation.
	     */
	    PopupWindow     currentPopupWindow = null;
        String currencyType;
	    /**
	     * paymentSettled turns true in showPaymentInfo4WaiterOrder once a "CS" payment with
	     * settlement status "C" is seen; no line here sets it back to false, so it stays true
	     * across reloads and keeps the Add Tip button hidden.
	     */
	    boolean handleNavigationClick=false,paymentSettled;
	    /**
	     * Found in setupOrderFeatures. Their labels also act as state: text starting with
	     * "Printing" (and, for the kitchen button, "Sending") blocks a new print request.
	     */
	    Button btnPrintInvoice,btnPrtKitchenRcp;
	    /**
	     * One Handler per print button so each label animation can be started and cancelled on its
	     * own; both are created in onCreate and used in onPause without null checks.
	     */
	    Handler handler,handlerPrtKitchenRcp;
	    /**
	     * Reprint request held between showReprintAlert and the user's answer; the positive answer
	     * prints it and the negative one clears it.
	     */
	    PrintReqResponse reprintReqResponse;
		/**
		 * Prefix added to log messages from this screen.
		 */
		private static final String CLASS_ID="OrderDetailsActivity: ";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Any failure while reading the intent or building views sends the user back to the
			// real-time screen with an alert instead of leaving a half-built screen.
			try {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_orderdetail_layout);
				
				// The launching intent may omit "ordUID"; the cached in-progress order id from app
				// state is then the fallback.
				ordUID = getIntent().getStringExtra("ordUID");
				if(AppUtil.isBlankCheckNullStr(ordUID)) {
					ordUID = RestoAppCache.getAppState(this).getCurrentInprogressOdUID();
				}
	             
				// Read before the id check so setupToolbar can later decide whether to wire the
				// navigation click.
				handleNavigationClick = getIntent().getBooleanExtra("handleNavigationClick",false);
				// With no id from either source there is nothing to load, so the activity ends and
				// the return skips creating the handlers, popup and list lookup.
				if(AppUtil.isBlankCheckNullStr(ordUID)) {
					finish();
					return;
				}else {
					// These objects must exist before onResume and onPause run, which use them
					// without checks. The list view is looked up here, but its header, adapter and
					// buttons wait for the first downloaded order.
					handler = new Handler();
					handlerPrtKitchenRcp = new Handler();
					infoPopupWindow = new PopupWindow(this);
					listViewOrderDetails = (ListView) findViewById(R.id.listViewOrderDetailList);
				}
			} catch (Throwable th) {
				AppLoggingUtility.logError(this, CLASS_ID+th.getMessage()+" Error Occurred while seeing order detail");
				// Resets the current in-progress order id to empty before leaving, as the onResume
				// failure path does too.
				new LocalAppService(this).changeCurrentOIPId("");
			    new POSAlertDialog().showOkDialog(this, "Unexpected order state occurred.. Order might be canceled",getString(R.string.lblOrderDetails) );
			    NavigationUtil.navigate2RealTimeActivity(this, true);
			}
		}

	    /**
	     * Runs once per layout, from the first onOrderDownloadComplete after inflation. The
	     * navigation click is routed to onBackPressed only when the intent asked for it with
	     * "handleNavigationClick"; otherwise the toolbar keeps the base activity's behaviour.
	     */
	    private void setupToolbar(){
	        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	        setSupportActionBar(toolbar);
	        setToolbarTitleWithLogo("Order Details",false);
	        if(handleNavigationClick) {
	            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    onBackPressed();
	                }
	            });
	        }
	    }

		@Override
		protected void onResume() {
			super.onResume();
		    try{
		    	// Each resume fetches the order again so changes made on other screens appear; the
		    	// result arrives in onOrderDownloadComplete. Unlike the later refreshes, this call
		    	// passes false as the third argument.
		    	new DownloadOrderTask(this, this, false, ordUID,"N","Y", false,true).executeParallelly();
		        
		        // Print success and print error are both handled by reloading the order; the
		        // receiver is unregistered in onPause, so it is live only while the screen is in
		        // front.
		        IntentFilter intentFilter = new IntentFilter();
		        intentFilter.addAction("prntSuccess");
		        intentFilter.addAction("prntError");
		        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
		        
		    } catch (Throwable th) {
		    	AppLoggingUtility.logError(this, th,  "OrderDetailsActivity: Error in Opening Order");
		    	new LocalAppService(this).changeCurrentOIPId("");
		        new POSAlertDialog().showOkDialog(this, "Unexpected order state occurred.. Order might be canceled",getString(R.string.lblOrderDetails) );
		        NavigationUtil.navigate2RealTimeActivity(this, true);      		       
		    }
		}

    @Override
    public void showPrinterSelectionDialog(PrintReqResponse printReqResponse) {
        // With exactly one printer that is a PDF printer there is nothing to choose, so the PDF
        // print starts at once for this order; a null list, several printers or a non-PDF printer
        // open the selection dialog instead.
        if(printReqResponse.getPrinterList() != null && printReqResponse.getPrinterList().size()==1 && printReqResponse.isPdfPrinter()) {
            printPdf(orderData.getOrderId(), printReqResponse.getPrinterType(), printReqResponse.getOrdUID());
        }else {
            new PrinterSelectionDialog(printReqResponse, this).showDialog(this);
        }
    }

    @Override
    public void showPdfPrintSystemDialog(int objId, String printType, String ordUID) {
            printPdf(objId, printType, ordUID);
    }

    @Override
    public void showReprintAlert(PrintReqResponse printReqResponse) {
        // Resets the kitchen button label and stops its dot animation before asking, so the button
        // reads normally while the question is open. Setting currentDialogAction to the
        // kitchen-reprint value lets onDialogButtonClicked print reprintReqResponse on Reprint or
        // drop it on Cancel.
        btnPrtKitchenRcp.setText(getString(R.string.lblKitchenRcpt));
        if(handlerPrtKitchenRcp!=null) {
            handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
        }

        reprintReqResponse = printReqResponse;
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ReprintKitchenReceipt;
        (new POSAlertDialog(this)).showDialog(this, getString(R.string.msgKitchenReprintAlert), getString(R.string.lblReprint), getString(R.string.lblCancel));
    }

    @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return super.onOptionsItemSelected(item);
		}
		
		/**
		 * Builds the parts of the screen that depend only on the order header data; it needs
		 * orderData set and the layout inflated, and runs once per layout because a second run
		 * would add another list header. hiddenButtonCount counts how many of the two print
		 * buttons the configuration hides, from 0 to 2.
		 */
		public void setupOrderFeatures() {
            btnPrintInvoice = (Button) findViewById(R.id.btnPrtRcp);
            btnPrtKitchenRcp = (Button) findViewById(R.id.btnPrtKitchenRcp);
            int hiddenButtonCount = 0;
		    if (!POSAppConfigsUtil.isShowPrintInvoiceButton(getApplicationContext())) {
		        btnPrintInvoice.setVisibility(View.GONE);
                hiddenButtonCount++;
            }

            if (!POSAppConfigsUtil.isShowPrintKitchenReceiptButton(getApplicationContext())) {
                hiddenButtonCount++;
                btnPrtKitchenRcp.setVisibility(View.GONE);
            }

			Button btnChangeOrdStatus = (Button) findViewById(R.id.btnChangeOrdStatus);
			// Orders with a positive order object id or status "OD" show the status button only on
			// tablets; on phones the whole print row is hidden when both print buttons are gone,
			// otherwise just the status button. intializeReviewOrderList sets layoutPrintBtns
			// visible again on every load.
			if(orderData.getOrderObjId() > 0 || "OD".equalsIgnoreCase(orderData.getOrderStatus())  ) {
		    	if(UserAuthorizationUtil.hasAccess(this, "OM_ORDER_CHANGE_STATUS")) {
                    if(AndroidAppUtil.isTablet(this)) {
                        btnChangeOrdStatus.setVisibility(View.VISIBLE);
                        btnChangeOrdStatus.setText(getResources().getString(R.string.lblChangeOrderStatus));
                    } else {
                        if(hiddenButtonCount>=2) {
                            findViewById(R.id.layoutPrintBtns).setVisibility(View.GONE);
                        } else {
                            btnChangeOrdStatus.setVisibility(View.GONE);
                        }
                    }
		    	}else {
		    		btnChangeOrdStatus.setVisibility(View.GONE);
		    	}
		    } else {
		    	// Other orders show the status button to any user with OM_ORDER_CHANGE_STATUS
		    	// access, on phones and tablets alike.
		    	if(UserAuthorizationUtil.hasAccess(this, "OM_ORDER_CHANGE_STATUS")) {
			    	btnChangeOrdStatus.setVisibility(View.VISIBLE);
			    	btnChangeOrdStatus.setText(getResources().getString(R.string.lblChangeOrderStatus));
		    	}else {
		    		btnChangeOrdStatus.setVisibility(View.GONE);
		    	}
		    }
			
	        // Prefix for every amount this screen formats with formatNumber.
	        currencyType = RestoAppCache.getAppConfig(this).getCurrencyType();

	        // The header is added here, before intializeReviewOrderList sets the adapter. Tablets
	        // in landscape get no footer view.
	        header = getLayoutInflater().inflate(R.layout.listview_orderdetail_header, null);
	        listViewOrderDetails.addHeaderView(header, null, false);
	        if(!(AndroidAppUtil.isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
		        View footerView = getLayoutInflater().inflate(R.layout.listview_orderdetail_footer, null);
		        listViewOrderDetails.addFooterView(footerView, null, false);
	        }

	        final TextView tvOrderSource = (TextView) findViewById(R.id.tvOrderSource);
	        ImageView ivOrderSource = (ImageView) findViewById(R.id.ivOrderSource);
	        // With the feature on, an external order shows its source image when one exists and
	        // otherwise the source name as text; a non-external order with no positive order
	        // object id shows a fixed source label; any other order shows neither. With the
	        // feature off both views are hidden.
	        if(FeatureUtil.isShowExternalOrder(this)) {
	            if(orderData.isExternalOrder()) {
	                int srcResId = POSAndroidAppUtil.getOrderSourceImage(orderData.getOrderSource());
                    if(srcResId>0) {
                        tvOrderSource.setVisibility(View.GONE);
                        ivOrderSource.setVisibility(View.VISIBLE);
                        ivOrderSource.setImageResource(srcResId);
                    } else {
                        ivOrderSource.setVisibility(View.GONE);
                        tvOrderSource.setVisibility(View.VISIBLE);
                        tvOrderSource.setText(orderData.getOrderSource());
                    }
	            } else {
                    ivOrderSource.setVisibility(View.GONE);
                    if(orderData.getOrderObjId() <=0) {
                        tvOrderSource.setVisibility(View.VISIBLE);
                        tvOrderSource.setText("iMenu4u");
                    } else {
                        tvOrderSource.setVisibility(View.GONE);
                    }
	            }
            } else {
                tvOrderSource.setVisibility(View.GONE);
                ivOrderSource.setVisibility(View.GONE);
            }

	        // Each customer field is shown with its prefix when not blank and hidden otherwise;
	        // these rows' visibility is checked again at the end of this method to decide on the
	        // divider.
	        String customerNm = orderData.getCustomerName();
	        if(AndroidAppUtil.isNotBlank(customerNm)) {
	            ((TextView)findViewById(R.id.txtViewCustomerName)).setText("Name : " + orderData.getCustomerName());
	        } else {
	            findViewById(R.id.txtViewCustomerName).setVisibility(View.GONE);
	        }

	        String emailId = orderData.getEmailId();
	        if(AndroidAppUtil.isNotBlank(emailId)) {
	            ((TextView)findViewById(R.id.txtViewEmailId)).setText("Email : " + orderData.getEmailId());
	        } else {
	            findViewById(R.id.txtViewEmailId).setVisibility(View.GONE);
	        }

            // The phone number is formatted with the US country code whatever the device locale,
            // and the phone code is appended below only when the number itself is shown.
            if (AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
                findViewById(R.id.txtViewPhoneNo).setVisibility(View.GONE);
            } else {
                ((TextView)findViewById(R.id.txtViewPhoneNo)).setText("Mobile No : " + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(),Locale.US.getCountry()));
            }

            if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber()) && !AppUtil.isBlankCheckNullStr(orderData.getPhoneCode())) {
                ((TextView)findViewById(R.id.txtViewPhoneNo)).append("(Code - " + orderData.getPhoneCode() + ")");
            }
	        
	        // The address rows appear when the order has a delivery address server id, a delivery
	        // address UID, or, for external orders, a non-blank address description. Blank
	        // instructions hide just the instructions row.
	        if ( orderData.getDeliveryAddressServerId() > 0 ||  AndroidAppUtil.isNotBlank(orderData.getDelAddrUID())
                    || (orderData.isExternalOrder() && !AppUtil.isBlankCheckNullStr(orderData.getDeliveryAddressDesc()))) {
	            ((TextView)findViewById(R.id.txtViewDelAddress)).setText("Delivery Address : " + orderData.getDeliveryAddressDesc());
	            TextView txtViewDelInstructions = ((TextView)findViewById(R.id.txtViewDelInstructions));
	            txtViewDelInstructions.setText("Delivery Instructions : " + orderData.getDelAddressInstructions());
	            txtViewDelInstructions.setVisibility(AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())?View.GONE:View.VISIBLE);
	        } else {
	            findViewById(R.id.txtViewDelAddress).setVisibility(View.GONE);
	            findViewById(R.id.txtViewDelInstructions).setVisibility(View.GONE);
	        }

	        ((TextView)findViewById(R.id.txtViewOrderForFuture)).setText(getString("Y".equalsIgnoreCase(orderData.getAsapFlag())?R.string.lblOrderASAP:R.string.lblOrderFuture));
	        ((TextView)findViewById(R.id.txtViewDelType)).setText(orderData.getDeliveryTypeDesc());
	        ((TextView)findViewById(R.id.txtViewOrderNo)).setText("Order : " + orderData.getDisplayOrderIdToShow());
	        // Times on this screen use a 12-hour clock with an AM/PM marker, built through
	        // DateUtil rather than a bare SimpleDateFormat.
	        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getApplicationContext(), "dd MMM yyyy hh:mm a");
	        ((TextView)findViewById(R.id.txtViewOrderCreateTime)).setText("Placed on : " + sdf.format(new Date(orderData.getOrderTime())));

	        // showExpDelTime is also called on its own from onItemSelected, so the time rows can
	        // be redrawn without rebuilding the header.
	        showExpDelTime();
	        
	        // The comments block is hidden entirely when the order has no comment text.
	        String cmnts = orderData.getComments();
	        if(AppUtil.isNotBlank(cmnts)) {
		        findViewById(R.id.layoutOrderComments).setVisibility(View.VISIBLE);
		        ((TextView)findViewById(R.id.txtViewOrderComments)).setText(cmnts);    
	        } else {
		        findViewById(R.id.layoutOrderComments).setVisibility(View.GONE);	            
	        }

            // The resend-fax button needs fax support set to "Y" and at most three resends so far;
            // onClickResendFax applies the same limit again and also hides the button once it is
            // passed.
            Button btnResendFax = (Button) findViewById(R.id.btnResendFax);
            String faxSupport = RestoAppCache.getAppConfig(getApplicationContext()).getFaxSupport();
            if("Y".equalsIgnoreCase(faxSupport) && orderData.getFaxResendCount()<=3) {
                btnResendFax.setVisibility(View.VISIBLE);
            } else {
                btnResendFax.setVisibility(View.GONE);
            }

	        // The divider under the customer block goes only when all five customer rows are
	        // hidden.
	        if(findViewById(R.id.txtViewCustomerName).getVisibility() == View.GONE && findViewById(R.id.txtViewDelAddress).getVisibility() == View.GONE
	                && findViewById(R.id.txtViewDelInstructions).getVisibility() == View.GONE && findViewById(R.id.txtViewEmailId).getVisibility() == View.GONE
	                && findViewById(R.id.txtViewPhoneNo).getVisibility() == View.GONE) {
	            findViewById(R.id.viewHeaderDivider1).setVisibility(View.GONE);
            }
		}

		/**
		 * Picks the label from the delivery type: "D" gives the dine-in label, "T" the carry-out
		 * label, and anything else the delivery label. The short time label starts as the expected
		 * delivery time and may be replaced by a pickup time below.
		 */
		private void showExpDelTime() {
	        SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getApplicationContext(), "dd MMM yyyy hh:mm a");
            String datePrefix = "Delivery time : " ;
            if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
                datePrefix = "Dine In Time : ";
            } else if("T".equalsIgnoreCase(orderData.getDeliveryType())) {
                datePrefix = "Carry Out Time : ";
            }
            ((TextView) findViewById(R.id.txtViewOrderDelTime)).setText(datePrefix + sdf.format(new Date(orderData.getExpDeliveryTime())));

            TextView txtViewExpDelTime = ((TextView)findViewById(R.id.txtViewExpOrderTime));
            txtViewExpDelTime.setText(DateUtil.getTimeStr(getApplicationContext(), orderData.getExpDeliveryTime()));

            // External orders show their own expected pickup time when it is positive, and that
            // time also replaces the short time label; otherwise the pickup row is hidden.
            if(orderData.isExternalOrder()) {
                TextView tvExpDelPickupTime = ((TextView)findViewById(R.id.tvExpDelPickupTime));
                if(orderData.getExpPickupTime() > 0) {
                    Date ePickupTime=new Date(orderData.getExpPickupTime());
                    tvExpDelPickupTime.setText("Expected Pickup Time : "+ sdf.format(ePickupTime));
                    txtViewExpDelTime.setText(DateUtil.getTimeStr(getApplicationContext(), ePickupTime));
                } else {
                    tvExpDelPickupTime.setVisibility(View.GONE);
                }
        } else {
            // For "H" orders with a configured delivery time, pickup is derived by subtracting it:
            // an expected delivery of 7:30 PM with 20 minutes configured shows pickup at 7:10 PM
            // in both the pickup row and the short label.
            if("H".equalsIgnoreCase(orderData.getDeliveryType()) && RestoAppCache.getAppConfig(getApplicationContext()).getDeliveryTimeInMin() > 0) {
                TextView tvExpDelPickupTime = ((TextView)findViewById(R.id.tvExpDelPickupTime));
                tvExpDelPickupTime.setVisibility(View.VISIBLE);
                Date ePickupTime=DateUtil.minusMins(getApplicationContext(), orderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(getApplicationContext()).getDeliveryTimeInMin());
                tvExpDelPickupTime.setText("Expected Pickup Time : "+ sdf.format(ePickupTime));
                txtViewExpDelTime.setText(DateUtil.getTimeStr(getApplicationContext(), ePickupTime));
            } else {
                findViewById(R.id.tvExpDelPickupTime).setVisibility(View.GONE);
            }
		}
    }

	    /**
	     * Renders payment for orders shown through the customer path. A gift card line is prepared
	     * first when credit was applied with a gift card code, because the fully prepaid branch
	     * and the card branch can both append it. Only a restaurant owner gets it as a link, and
	     * the click still checks gift card report access.
	     */
	    private void showPaymentInfo4CustOrders() {
	        findViewById(R.id.btnViewDocuments).setVisibility(View.GONE);
            if (orderData.isExternalOrder()) {
                findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
                findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
            }
		    SpannableString gcClickableStr = null;
            if(orderData.getCreditApplied() > 0 && AppUtil.isNotBlank(orderData.getAppliedGcCode())) {
                gcClickableStr = new SpannableString("Gift Card    "+AndroidAppUtil.maskGiftCardByXXXX(orderData.getAppliedGcCode())+"    "+AppUtil.formatWithCurrency(orderData.getCreditApplied(),currencyType));
                if(AndroidAppUtil.isRestOwnerLoggedIn(getApplicationContext())) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if(UserAuthorizationUtil.hasAccess(OrderDetailsActivity.this, "GC_GIFT_CARD_CARD_USAGE_REPORT")) {
                                NavigationUtil.navigate2GiftCardHistoryActivity(OrderDetailsActivity.this, orderData.getAppliedGcCode());
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLUE);
                        }
                    };
                    gcClickableStr.setSpan(clickableSpan, 0, gcClickableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Math.round decides the fully prepaid case: a bill of 0.49 rounds to 0 and shows
            // "Prepaid" with the gift card or credit note, while 0.50 rounds to 1 and falls
            // through. The early return skips the pending and card branches.
            if(Math.round(orderData.getTotalBill()) <= 0){
                ((TextView)findViewById(R.id.txtViewPaymentStatus)).setText("Prepaid");
                ((TextView)findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.blue));
                findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.txtViewPayComments)).setText("Payment done using Gift Card/Credit.");
                if(gcClickableStr!=null) {
                    TextView tvGcInfo = (TextView) findViewById(R.id.txtViewPayCardInfo);
                    tvGcInfo.setVisibility(View.VISIBLE);
                    tvGcInfo.setText(gcClickableStr);
                    // LinkMovementMethod is what lets the ClickableSpan in the text receive taps;
                    // without it the link is drawn but does nothing.
                    tvGcInfo.setClickable(true);
                    tvGcInfo.setMovementMethod(LinkMovementMethod.getInstance());
                }

                return;
            }

        String paymentComments = "";
	        // Payment counts as pending when payment and refund status are both blank, or payment
	        // status is "N" or "E", or refund status is "N". External orders then only say payment
	        // information is missing; other orders ask for collection at the restaurant and add
	        // the card failure comment when there is one.
	        if((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus())) || "N".equals(orderData.getPaymentStatus())|| "N".equals(orderData.getRefundStatus()) || "E".equals(orderData.getPaymentStatus())) {
                if (orderData.isExternalOrder()) {
                    ((TextView) findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.red));
                    ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("Payment info not available");
                } else {
                    ((TextView) findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.red));
                    ((TextView) findViewById(R.id.txtViewPaymentStatus)).setText("Payment Pending");
                    ((TextView) findViewById(R.id.txtViewPayComments)).setText("Please collect payment from customer at restaurant"+(AppUtil.isBlank(orderData.getPaymentComment())?paymentComments:"\nCard Failure : "+orderData.getPaymentComment()));
                }
                findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
            } else {
                ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("REF "+ orderData.getPaymentTransactionNo());
                ((TextView)findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.blue));
                ((TextView)findViewById(R.id.txtViewPaymentStatus)).setText("Prepaid");

                // The pay description from the order; when present it replaces the card type and
                // masked number line.
                String googlePaySpans = orderData.getAndroidOrIosPayDesc();

                SpannableStringBuilder paymentDetail = new SpannableStringBuilder();
                // Each partial payment with a positive amount gets a line; split payments are
                // numbered by list position, so the second of three entries reads "Split 2/3 By
                // ...". The total counts every entry, including zero-amount ones that get no line.
                if(partialPaymentList != null && partialPaymentList.size()>0) {
                    paymentDetail.append("\n");
                    final LocalPartialPaymentService localPartialPaymentService = new LocalPartialPaymentService(this);
                    for(PartialPaymentData partialPaymentData:partialPaymentList) {
                        if ("Y".equalsIgnoreCase(partialPaymentData.getSplitPayment()) && partialPaymentData.getAmount() > 0) {
                            paymentDetail.append("Split " + (partialPaymentList.indexOf(partialPaymentData)+1) + "/" + partialPaymentList.size() + " By "
                                    + localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag())
                                    + "    " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), currencyType)).append("\n");
                        } else if (partialPaymentData.getAmount() > 0) {
                            paymentDetail.append("By " + localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag())
                                    + "    " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), currencyType)).append("\n");
                        }

                        // Check payments add the check number and ID lines even when their amount
                        // is zero.
                        if("CH".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
                            paymentDetail.append("Check Number : "+partialPaymentData.getCheque()).append("\n");
                            paymentDetail.append("ID : "+partialPaymentData.getDiscription()).append(" - ").append(partialPaymentData.getIdentityCardNo()).append("\n\n");
                        }
                    }
                }

                final TextView renderedView = (TextView) findViewById(R.id.txtViewPayCardInfo);
                // The amount beside the pay or card line is the recalculated net total of the
                // order, not the sum of the partial payments listed above it.
                if(!AppUtil.isBlank(googlePaySpans)) {
                    paymentDetail.append(googlePaySpans).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), RestoAppCache.getAppConfig(this).getCurrencyType()));
                } else {
                    String cardType = !AppUtil.isBlank(orderData.getCardType())? orderData.getCardType().toUpperCase():"Card";
                    paymentDetail.append(cardType).append(" ").append("XXXXXXXXXXXX ").append(orderData.getCardNumber());
                    paymentDetail.append("  ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), RestoAppCache.getAppConfig(this).getCurrencyType()));
                }

                // Refund status "D" appends the refund amount on the same line and later selects
                // the refund comments as the payment comment.
                if(orderData.getRefundStatus().equals("D")){
                    paymentDetail.append(" | Refund Amount : ").append(currencyType).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
                }

                // The text view becomes clickable only when the gift card line is included.
                if(gcClickableStr!=null) {
                    paymentDetail.append("\n").append(gcClickableStr);
                    renderedView.setClickable(true);
                    renderedView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                renderedView.setText(paymentDetail);

                // Refund comments take priority; the payment comment is used only when the built
                // detail is blank. A blank result hides the comments row.
                if(orderData.getRefundStatus().equals("D")){
                    paymentComments = orderData.getRefundComments();
                } else if(AppUtil.isBlank(paymentDetail.toString())) {
                    paymentComments = orderData.getPaymentComment();
                }

                if(AppUtil.isNotBlank(paymentComments)) {
                    ((TextView) findViewById(R.id.txtViewPayComments)).setText(paymentComments);
                } else {
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                }
            }
	    }

	    /**
	     * Renders payment for orders shown through the waiter path and is called again by
	     * onPaymentRefunded, so it rebuilds the payment text from a new builder each time. The
	     * status starts as pending and changes only when partial payments or a full discount
	     * exist.
	     */
	    private void showPaymentInfo4WaiterOrder(){
		    ((TextView)findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.red));
		    ((TextView)findViewById(R.id.txtViewPaymentStatus)).setText("Payment Pending");

            SpannableStringBuilder paymentDetail = new SpannableStringBuilder();
            if(partialPaymentList != null && partialPaymentList.size()>0) {
			    // checkPaymentIsDone also marks every partial payment as done, so calling it here
			    // changes those objects before their lines are built.
			    if(checkPaymentIsDone()) {
                    ((TextView)findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.green));
                    ((TextView)findViewById(R.id.txtViewPaymentStatus)).setText("Payment Done");
                } else {
                    ((TextView)findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.blue));
                    ((TextView)findViewById(R.id.txtViewPaymentStatus)).setText("Partial Payment");
                }

                LocalPartialPaymentService localPartialPaymentService = new LocalPartialPaymentService(this);
                for(final PartialPaymentData partialPaymentData:partialPaymentList) {
                    // Sets the shared paymentSettled flag that later hides the Add Tip button in
                    // intializeReviewOrderList.
                    if("CS".equalsIgnoreCase(partialPaymentData.getPaymentSettlement()) && !paymentSettled && "C".equalsIgnoreCase(partialPaymentData.getSettlementStatus())) {
                        paymentSettled = true;
                    }

                    // Split payments are numbered the same way as in the customer view, by
                    // position in the list.
                    if("Y".equalsIgnoreCase(partialPaymentData.getSplitPayment()) && partialPaymentData.getAmount() > 0) {
                        paymentDetail.append("Split "+(partialPaymentList.indexOf(partialPaymentData)+1)+"/"+partialPaymentList.size()+" By "
                                +localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(),partialPaymentData.getGiftCardNo(),partialPaymentData.getTag())
                                +"    "+ AppUtil.formatWithCurrency(partialPaymentData.getAmount(),currencyType)).append("\n");
        
                    } else if(partialPaymentData.getAmount() > 0) {
                        if("GC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                            // For a restaurant owner the gift card line is a link to that card's
                            // usage history; other users get the same text without a link.
                            if(AndroidAppUtil.isRestOwnerLoggedIn(getApplicationContext())) {
                                SpannableString gcClickableStr = new SpannableString("By "+localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(),partialPaymentData.getGiftCardNo(),partialPaymentData.getTag())
                                        +"    "+ AppUtil.formatWithCurrency(partialPaymentData.getAmount(),currencyType)+"\n");

                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        NavigationUtil.navigate2GiftCardHistoryActivity(OrderDetailsActivity.this, partialPaymentData.getGiftCardNo());
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.BLUE);
                                    }
                                };
                                gcClickableStr.setSpan(clickableSpan, 0, gcClickableStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                paymentDetail.append(gcClickableStr);
                            } else {
                                paymentDetail.append("By "+localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(),partialPaymentData.getGiftCardNo(),partialPaymentData.getTag())
                                        +"    "+ AppUtil.formatWithCurrency(partialPaymentData.getAmount(),currencyType)+"\n");
                            }
                        } else if("CS".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                            // No newline yet, so the refund link and refunded total land on the
                            // same line. The link appears while paid minus refunded is not near
                            // zero and the sync flag is not "Y": 20.00 paid with 5.00 refunded
                            // leaves 15.00 and shows the link, while 20.00 refunded hides it. The
                            // dialog reports back through onPaymentRefunded.
                            paymentDetail.append("By " + localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag())
                                + "    " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), currencyType));
                            if(!AndroidAppUtil.compareFloatNearBy((partialPaymentData.getAmountPaid() - partialPaymentData.getTotalAmtRefunded()), 0) && !"Y".equalsIgnoreCase(partialPaymentData.getSyncFlagPost2Cloud())) {
                                SpannableString refundStr = new SpannableString(" (Refund)");
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        RefundDialogFragment.showDialog(getSupportFragmentManager(), partialPaymentData);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.BLUE);
                                    }
                                };
                                refundStr.setSpan(clickableSpan, 0, refundStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                paymentDetail.append(refundStr);
                            }

                            // Shows how much of this payment has been refunded so far;
                            // onPaymentRefunded keeps that total up to date.
                            if(partialPaymentData.getTotalAmtRefunded() > 0) {
                                paymentDetail.append(" | Refunded Amount " + AppUtil.formatWithCurrency(partialPaymentData.getTotalAmtRefunded(), currencyType));
                            }
                            paymentDetail.append("\n");
                        } else {
                            paymentDetail.append("By "+localPartialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(),partialPaymentData.getGiftCardNo(),partialPaymentData.getTag())
                                    +"    "+ AppUtil.formatWithCurrency(partialPaymentData.getAmount(),currencyType)).append("\n");
                        }
                    }

                    // Extra detail lines depend on the settlement type: check number and ID for
                    // "CH", the charge id and masked card for "OC", the payment intent id and
                    // masked card for "CS". They are added even for zero amounts.
                    if("CH".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
                        paymentDetail.append("Check Number : "+partialPaymentData.getCheque()).append("\n");
                        paymentDetail.append("ID : "+partialPaymentData.getDiscription()).append(" - ").append(partialPaymentData.getIdentityCardNo()).append("\n\n");
                    } else if("OC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                        paymentDetail.append("REF "+partialPaymentData.getPaymentChargeId()).append("\n");
                        String cardType = !AppUtil.isBlank(partialPaymentData.getCardType())? partialPaymentData.getCardType().toUpperCase():"Card";
                        paymentDetail.append(cardType).append(" ").append("XXXXXXXXXXXX ").append(partialPaymentData.getCardNoWithLast4Digit());
                        paymentDetail.append("  ").append(AppUtil.formatWithCurrency(partialPaymentData.getAmount(),  RestoAppCache.getAppConfig(this).getCurrencyType()));
                        paymentDetail.append("\n\n");
                    } else if("CS".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {
                        paymentDetail.append("REF "+partialPaymentData.getPaymentIntentId()).append("\n");
                        String cardType = !AppUtil.isBlank(partialPaymentData.getCardType())? partialPaymentData.getCardType().toUpperCase():"Card";
                        paymentDetail.append(cardType).append(" ").append("XXXXXXXXXXXX ").append(partialPaymentData.getCardNoWithLast4Digit());
                        paymentDetail.append("  ").append(AppUtil.formatWithCurrency(partialPaymentData.getAmount(),  RestoAppCache.getAppConfig(this).getCurrencyType()));
                        paymentDetail.append("\n");
                    }
                }
            }else if(isHundredPerDiscountApplied()) {
                ((TextView)findViewById(R.id.txtViewPaymentStatus)).setTextColor(getResources().getColor(R.color.green));
                ((TextView)findViewById(R.id.txtViewPaymentStatus)).setText("100% Discount Applied");
                // A full discount with no partial payments shows its own status and hides the
                // other payment rows; the return skips the documents button wiring below.
                findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                findViewById(R.id.btnViewDocuments).setVisibility(View.GONE);
                findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);

                return;
            }

            // All the built detail goes into the reference row, and LinkMovementMethod is set
            // there so the gift card and refund links respond to taps.
            if(paymentDetail.length()>0) {
                TextView tvPaymentRefNo = ((TextView)findViewById(R.id.txtViewPaymentRefNo));
                tvPaymentRefNo.setClickable(true);
                tvPaymentRefNo.setFocusableInTouchMode(true);
                tvPaymentRefNo.setMovementMethod(LinkMovementMethod.getInstance());
                tvPaymentRefNo.setText(paymentDetail);
                tvPaymentRefNo.setVisibility(View.VISIBLE);
                findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
            } else {
                // With no partial payment lines, the order-level settlement type picks a single
                // summary line; a type not listed here leaves these rows untouched.
                if("CA".equalsIgnoreCase(orderData.getPmtSettlementType())){
                    ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By Cash    "+ AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
                    findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                } else if("CH".equalsIgnoreCase(orderData.getPmtSettlementType())) {
                    ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By Check    "+ AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData),currencyType));
                    // The additional info is read as JSON with keys "Check No", "ID Proof" and "ID
                    // No". JSONObject.get throws when a key is absent, so a missing key or
                    // malformed text is logged and the info row is blanked.
                    if(!AndroidAppUtil.isBlank(orderData.getPmtAdditionalInfo())) {
                        try {
                            JSONObject jObj = new JSONObject(orderData.getPmtAdditionalInfo());
                            String checkNo 	= String.valueOf(jObj.get("Check No"));
                            String idProofTp = String.valueOf(jObj.get("ID Proof"));
                            String idProofNo = String.valueOf(jObj.get("ID No"));

                            ((TextView)findViewById(R.id.txtViewPayCardInfo)).setText("Check No : "+checkNo+"\nID : "+ idProofTp + " - " +idProofNo);
                        } catch (JSONException ex) {
                            AppLoggingUtility.logError(getApplicationContext(), CLASS_ID+ex.getMessage());
                            ((TextView)findViewById(R.id.txtViewPayCardInfo)).setText("");
                        }
                    }else{
                        ((TextView)findViewById(R.id.txtViewPayCardInfo)).setText("");
                    }

                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                } else if("TC".equalsIgnoreCase(orderData.getPmtSettlementType())){
                    ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By Traveller Cheque     "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
                    findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                } else if("GC".equalsIgnoreCase(orderData.getPmtSettlementType())){
                    // Reads the "GcCode" key and shows the order's credit total rather than the
                    // net total; a missing key or bad JSON is logged and leaves the reference row
                    // as it was. Without additional info the line has no code and shows the net
                    // total.
                    if(!AndroidAppUtil.isBlank(orderData.getPmtAdditionalInfo())) {
                        try {
                            JSONObject jObj = new JSONObject(orderData.getPmtAdditionalInfo());
                            String gcCode = jObj.getString("GcCode");
                            if(!AppUtil.isBlank(gcCode)){
                                // The gift card code is masked by replacing the digits of all but
                                // the last four characters; for "12345678" the text becomes
                                // "XXXX5678". A code shorter than four characters is shown as
                                // it is.
                                String lastDigit = gcCode.substring(Math.max(0, gcCode.length()-4),gcCode.length());
                                gcCode = gcCode.substring(0,Math.max(0, gcCode.length()-4));
                                gcCode = gcCode.replaceAll("\\d", "X");
                                ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By Gift Card    "+gcCode+lastDigit+"  "+AppUtil.formatWithCurrency(orderData.getTotalBill4Credit(), currencyType));
                            }
                        } catch (JSONException ex) {
                            AppLoggingUtility.logError(getApplicationContext(), CLASS_ID+ex.getMessage());

                        }
                    }else{
                        ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By Gift Card    "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
                    }

                    findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                } else if("EC".equalsIgnoreCase(orderData.getPmtSettlementType())){
                    ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By External Credit Card     "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
                    findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                } else if("PO".equalsIgnoreCase(orderData.getPmtSettlementType())){
                    ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By Paid Online     "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
                    findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                } else if("MP".equalsIgnoreCase(orderData.getPmtSettlementType())){
                    ((TextView)findViewById(R.id.txtViewPaymentRefNo)).setText("By M Pay     "+AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData), currencyType));
                    findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                } else if("CS".equalsIgnoreCase(orderData.getPmtSettlementType())){
                    // For "CS" no summary is shown; all three rows are hidden.
                    findViewById(R.id.txtViewPayCardInfo).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPayComments).setVisibility(View.GONE);
                    findViewById(R.id.txtViewPaymentRefNo).setVisibility(View.GONE);
                }
            }

            // The documents button gets its click handler only when the order has stored files of
            // type "ORD"; otherwise it is hidden.
            ArrayList<String> listFiles = new LocalFileMasterService(getApplicationContext()).getFileList(orderData.getOrdUID(), "ORD");
            if (listFiles != null && listFiles.size() > 0) {
                ((Button)findViewById(R.id.btnViewDocuments)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navgate2DocViewerActivity(orderData.getOrdUID());
                    }
                });
            } else {
                findViewById(R.id.btnViewDocuments).setVisibility(View.GONE);
            }
        }

        /**
         * Lists the order's documents (the photos kept with its payment); the one picked opens in
         * the device's image viewer.
         */
        private void navgate2DocViewerActivity(String ordUID) {
            // The file list is read again at click time rather than reused from the check in
            // showPaymentInfo4WaiterOrder. Names resolve against the client miscellaneous folder,
            // and the read permission flag lets the viewer app open the content URI.
            final ArrayList<String> listFiles = new LocalFileMasterService(getApplicationContext()).getFileList(ordUID, "ORD");
            new AlertDialog.Builder(this).setTitle(R.string.lblViewDocuments)
                    .setItems(listFiles.toArray(new String[0]), (dialog, which) -> {
                        File file = new File(AndroidAppUtil.getClientMiscFileFolderPath(getApplicationContext()), listFiles.get(which));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(AndroidAppUtil.getUriForFile(this, file), "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // A device with no matching viewer gets an alert instead of the
                            // exception from startActivity.
                            new POSAlertDialog().showOkDialog(this, "No application found to open the document.");
                        }
                    }).show();
        }

        /**
         * Round-trips the bill through formatNumber and parseFloat so the test uses the value as
         * displayed. A total of zero or less with a positive pre-discount total counts as a full
         * discount; an order whose total was already zero before discount does not.
         */
        private boolean isHundredPerDiscountApplied() {
            double totalBill = 0;
            totalBill = AppUtil.parseFloat(AppUtil.formatNumber(orderData.getTotalBill()));
            if(totalBill <= 0 && orderData.getTotalBillWithoutDiscount() > 0) {
                return true;
            }

            return false;
        }

        @Override
		protected void onPause() {
			// Undoes what onResume and the print actions started: hides the item popup, stops
			// listening for print results and stops both label animations, which otherwise keep
			// rescheduling themselves.
			infoPopupWindow.dismiss();
	        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
            handler.removeCallbacks(runnable);
            handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
			super.onPause();
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
	        // These shared menu items are hidden each time the menu is prepared for this screen.
	        MenuItem itemClearOrder = menu.findItem(R.id.action_clear_order);
            itemClearOrder.setVisible(false);

            MenuItem itemReviewOrder = menu.findItem(R.id.action_review_order);
            itemReviewOrder.setVisible(false);
	        
            MenuItem itemHome = menu.findItem(R.id.action_home);
            itemHome.setVisible(false);
            
			return super.onPrepareOptionsMenu(menu);
		}


		@Override
        public boolean onCreateOptionsMenu(Menu menu) {
            super.onCreateOptionsMenu(menu);
            return true;
        }


		/**
		 * Renders everything that can change after a download and runs after each one; it expects
		 * setupOrderFeatures to have found the print buttons and read currencyType. Status "CDS"
		 * hides the payment section. Orders with no positive order object id use the waiter view
		 * only when they have partial payments and payment status is not "D"; orders with one
		 * always use it.
		 */
		private void intializeReviewOrderList(ArrayList<OrderDetailData> listOrderData, HashMap<String, ArrayList<OrderDetailOptionData>> listOptionNameMap) {
			if(orderData==null) {
				finish();
				return;
			}

			if("CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
				findViewById(R.id.layoutPaymentDetails).setVisibility(View.GONE);
			}else{
                if(orderData.getOrderObjId() <= 0) {
                    if (orderData.getOrderObjId() <= 0) {
                        if (partialPaymentList != null && partialPaymentList.size() > 0 && !"D".equalsIgnoreCase(orderData.getPaymentStatus())) {
                            showPaymentInfo4WaiterOrder();
                        } else {
                            showPaymentInfo4CustOrders();
                        }
                    } else {
                        showPaymentInfo4CustOrders();
                    }
                } else {
                    showPaymentInfo4WaiterOrder();
                }
			}

	        // A non-monetary coupon is appended to the downloaded item list as a one-quantity
	        // pseudo item so it shows among the items; this changes the list the download
	        // returned.
	        if(!AndroidAppUtil.isBlank(orderData.getNonMonetoryCoupon())) {
	        	OrderDetailData orderDetailData = new OrderDetailData();
	        	orderDetailData.setOrdUID(orderData.getOrdUID());
	        	orderDetailData.setItemName(orderData.getNonMonetoryCoupon());
	        	orderDetailData.setMenuQuantity(1);
	        	orderDetailData.setNonMonetoryCoupon(true);
	        	listOrderData.add(orderDetailData);		    	
	        }

	        // A new adapter is built on every load; the last argument is true when the order type
	        // is "C".
	        adapter = new ReviewOrderListBaseAdapter(listOrderData, this, this,  false, infoPopupWindow,false,true,listOptionNameMap,"C".equalsIgnoreCase(orderData.getOrderType()));
	        listViewOrderDetails.setAdapter(adapter);
	        

	        TextView txtViewLblTax  = (TextView)findViewById(R.id.txtViewLblTax);
	        if(orderData.getTaxAmount()>0) {
	        	txtViewLblTax.setText(getResources().getString(R.string.lblTax));
	        }else {
	        	txtViewLblTax.setVisibility(View.GONE);
	        }

	        displayOrderAmt();
	        
			// noOfButtons counts the visible buttons in the tip row (Add Tip, No Tip, Pay, delay
			// time) so the row can be hidden when none is shown.
			View layoutTipBtns = findViewById(R.id.layoutTipBtns);
			int noOfButtons = 0;
            if(!POSOrderConfigUtil.isApplyTipEnabled(this, orderData.getDeliveryType())) {
                findViewById(R.id.btnAddTip).setVisibility(View.GONE);
                findViewById(R.id.btnNoTip).setVisibility(View.GONE);
            } else {
                // Add Tip needs status "OD" and no settled "CS" payment; No Tip needs status "OD"
                // and no positive tip yet.
                if(!paymentSettled && "OD".equalsIgnoreCase(orderData.getOrderStatus())) {
                    findViewById(R.id.btnAddTip).setVisibility(View.VISIBLE);
                    noOfButtons++;
                } else {
                    findViewById(R.id.btnAddTip).setVisibility(View.GONE);
                }

                if("OD".equalsIgnoreCase(orderData.getOrderStatus()) && orderData.getTipAmount() <=0) {
                    findViewById(R.id.btnNoTip).setVisibility(View.VISIBLE);
                    noOfButtons++;
                } else {
                    findViewById(R.id.btnNoTip).setVisibility(View.GONE);
                }
            }

	        // Reloads follow print success and error broadcasts, so resetting the labels and
	        // stopping both animations here is what ends the in-progress state that blocks a new
	        // print.
	        btnPrintInvoice.setText(getString(R.string.lblPrintInvoice));
	        btnPrtKitchenRcp.setText(" "+getResources().getString(R.string.lblPushToKitchen4KitchenScreen)+" ");
			try {
				handler.removeCallbacks(runnable);
				handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
			} catch(Throwable th) {
		        AppLoggingUtility.logError(this, th, CLASS_ID+"intializeReviewOrderList: ");
			}
	        
	        // Shown on every load, overriding any hiding done in setupOrderFeatures; the
	        // restaurant-owner check below can hide the print row again.
	        findViewById(R.id.rootViewODFooter).setVisibility(View.VISIBLE);
	        findViewById(R.id.layoutPrintBtns).setVisibility(View.VISIBLE);
	        
			// The status button gets the current status label in parentheses, for example "OPR"
			// adds the in-progress label; a status not in this chain leaves empty parentheses.
			if(orderData.getOrderObjId() <= 0 && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !"OD".equalsIgnoreCase(orderData.getOrderStatus())) {
				Button btnChangeOrdStatus = (Button) findViewById(R.id.btnChangeOrdStatus);
				String strStatus =  "OP".equalsIgnoreCase(orderData.getOrderStatus())?getString(R.string.lblOrderPlaced):
										"OPR".equalsIgnoreCase(orderData.getOrderStatus())?getString(R.string.lblOrderInProgress):
										"ORD".equalsIgnoreCase(orderData.getOrderStatus())?getString(R.string.lblOrderReady):
                                                "PFD".equalsIgnoreCase(orderData.getOrderStatus())?getString(R.string.lblDeliveryInProgress):
											"OCF".equalsIgnoreCase(orderData.getOrderStatus())?getString(R.string.lblOrderConfirmed):"";

	            btnChangeOrdStatus.setText(getResources().getString(R.string.lblChangeOrderStatus)+"  ("+strStatus+")");
				View btnPay = findViewById(R.id.btnPay);
				// Pay is offered only outside the notification app, to users other than the
				// restaurant owner, for non-external orders with a positive bill whose payment
				// status is not "D" and that are not yet fully paid.
				if (!AndroidAppUtil.isNotificationApp() && !AndroidAppUtil.isRestOwnerLoggedIn(this) && !"D".equalsIgnoreCase(orderData.getPaymentStatus())
						&& orderData.getTotalBill() > 0 && !checkPaymentIsDone() && !orderData.isExternalOrder()) {
					btnPay.setVisibility(View.VISIBLE);
                    noOfButtons++;
				} else {
					btnPay.setVisibility(View.GONE);
				}
			}

			// The delay time button is for order managers on non-external orders whose status is
			// neither "OD" nor "OCL".
			if(AndroidAppUtil.isOrderManagerLoggedIn(this) && !"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !orderData.isExternalOrder()) {
			    findViewById(R.id.btnAddDelayTime).setVisibility(View.VISIBLE);
                noOfButtons++;
		    } else {
			    findViewById(R.id.btnAddDelayTime).setVisibility(View.GONE);
		    }

			// A restaurant owner sees neither the tip row nor the print row; for other users the
			// tip row goes only when none of its buttons is visible.
			if(AndroidAppUtil.isRestOwnerLoggedIn(this)) {
			    if(layoutTipBtns!=null) {
                    layoutTipBtns.setVisibility(View.GONE);
                }
				findViewById(R.id.layoutPrintBtns).setVisibility(View.GONE);
            } else {
                if(noOfButtons==0) {
                    if(layoutTipBtns!=null) {
                        layoutTipBtns.setVisibility(View.GONE);
                    }
                }
            }

			// A "B" value asks who delivers; onDialogButtonClicked sends "R" on the positive
			// answer and "D" on the negative one. The question comes back on each reload while the
			// value stays "B".
			if("B".equalsIgnoreCase(orderData.getDeliveryDoneBy())) {
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_SelectDeliveryOption;
		        (new POSAlertDialog(this)).showDialog(this, getString(R.string.lblOrderDeliver), getString(R.string.lblRestaurant), getString(R.string.lbliMenu4u));			
			}

            // Repeats the pay-button test for orders with no positive order object id, so its
            // visibility is also set when the status is "OCL" or "OD", which the block above
            // skips.
            if(orderData.getOrderObjId() <= 0) {
                View btnPay = findViewById(R.id.btnPay);
                if (!AndroidAppUtil.isNotificationApp() && !AndroidAppUtil.isRestOwnerLoggedIn(this) && !"D".equalsIgnoreCase(orderData.getPaymentStatus())
                        && orderData.getTotalBill() > 0 && !checkPaymentIsDone() && !orderData.isExternalOrder()) {
                    btnPay.setVisibility(View.VISIBLE);
                } else {
                    btnPay.setVisibility(View.GONE);
                }
            }
		}

		/**
		 * Marks every partial payment as done as a side effect, then treats the order as paid when
		 * the summed amounts reach the total bill, either within the float tolerance or above it.
		 * For example, partial payments of 10.00 and 5.00 against a bill of 15.00 count as paid,
		 * while 14.00 does not unless the bill was fully discounted. A null partialPaymentList
		 * is treated as having no partial payments.
		 */
		private boolean checkPaymentIsDone() {
            boolean paymentDoneStatus = false;
            float totalAmount = 0;
            for(PartialPaymentData partialPaymentData:(partialPaymentList != null ? partialPaymentList : new ArrayList<PartialPaymentData>())) {
                partialPaymentData.setPaymentDone(true);
                totalAmount += partialPaymentData.getAmount();
            }

		    if(AndroidAppUtil.compareFloatNearBy(totalAmount,  orderData.getTotalBill()) || totalAmount >= orderData.getTotalBill()) {
                paymentDoneStatus = true;
            }

		    if(!paymentDoneStatus) {
		       paymentDoneStatus = isHundredPerDiscountApplied();
            }

		    return paymentDoneStatus;
        }

		public void onClickChangeStatusBtn(View v) {
			
			if(orderData==null) {
				return;
			}

			// Orders with a positive order object id or status "OD" can only be cancelled here,
			// and only with OP_CANCEL_ORDER access. With no positive object id the user types a
			// reason in an input dialog with id 20, which onUserInputEntered turns into a
			// CancelOrderTask; otherwise a confirmation sets the cancel action. Other orders open
			// the status update dialog.
			if(orderData.getOrderObjId() > 0 || "OD".equalsIgnoreCase(orderData.getOrderStatus())) {
	    		if(UserAuthorizationUtil.hasAccess(this, "OP_CANCEL_ORDER")) {
	    			if(orderData.getOrderObjId() <=0) {
						CommonInputDialog commonInputDialog = new CommonInputDialog(this, this, false, 20, 0);
						commonInputDialog.showDialog("Cancel Order", null, getString(R.string.lblHintOrdCancelComments), R.string.lblSubmit);
					}else {
						currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CancelOrder;
						new POSAlertDialog(this).showDialog(this, null, "Cancel Order", "No", null, getString(R.string.lblCancelOrder));
					}	    			
		    	}else {
		    		new POSAlertDialog().showOkDialog(this, getString(R.string.lblCancelOrderIfUserAccessNotGiven));
		    	}			
			} else {
				NavigationUtil.navigateToOrderUpdateDialog(this, orderData.getOrderId(), orderData.getOrdUID(), orderData.getDisplayOrderId(), orderData.getOrderStatus());
			}
		}
		
		public void onClickAddTipBtn(View v) {
			if(orderData==null) {
				return;
			}

			// The activity is the close-order tip listener, so a saved tip comes back through
			// onTipAddedAfterCloseOrder and reloads the order.
			AddTip2OrderDialog addTip2OrderDialog = new AddTip2OrderDialog(this, orderData, this);
			addTip2OrderDialog.showDialog();
		}

		public void onClickNoTipBtn(View v) {
			if(orderData==null) {
				return;
			}

			// The positive answer runs addNoTip through onDialogButtonClicked.
			currentDialogAction = AndroidAppConstants.DIALOG_ACTION_NoTip;
	        (new POSAlertDialog(this)).showDialog(this, null, getResources().getString(R.string.lblNoTip),getResources().getString(R.string.lblCancel));
		}

        public void onClickOfPayButton(View view) {
            if(orderData==null) {
                return;
            }

            // Stores this order as the current in-progress order before opening the close-order
            // screen.
            new LocalAppService(getApplicationContext()).changeCurrentOIPId(orderData.getOrdUID());
            NavigationUtil.navigateToCloseOrderActivity(this);
        }

        public void onClickPrtRcpBtn(View v) {
            if(orderData==null){
                return;
            }
            v.startAnimation(AndroidAppUtil.getClickAnimation());
            // A label still starting with "Printing" means an invoice print is under way, so the
            // tap only shows a toast.
            if(btnPrintInvoice.getText().toString().startsWith("Printing")) {
                AndroidToastUtil.showToast(this, "Print request is in progress...");
            } else {
                // Remote waiters register a one-shot receiver that toasts the print result and
                // then unregisters itself.
                if(AndroidAppUtil.isRemoteWaiterLoggedIn(this)) {
                    registerPrintStatusBroadcastReceiver();
                }
                printReceipt("PTR", false, false);
            }
        }

    public void onClickPrtKitchenRcpBtn(View v) {
		if(orderData==null){
			return;
		}
        v.startAnimation(AndroidAppUtil.getClickAnimation());
        // Both "Printing" and "Sending..." block a repeat here, so a second kitchen print
        // cannot start while one is in progress.
        if(btnPrtKitchenRcp.getText().toString().startsWith("Printing") || btnPrtKitchenRcp.getText().toString().startsWith("Sending")) {
            AndroidToastUtil.showToast(this, "Print request is in progress...");
        }else if(adapter!=null && adapter.isPrintFailedItemsExists()){
	        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems;
	        new POSAlertDialog(this).showDialog(this, "Some items seems to be failed to print in kitchen. Please check.\nDo you want print these items also?", "Yes", "No");
        }else{
            printReceipt("PTK", false, false);
        }
    }

    /**
     * Sets the in-progress label and restarts that button's animation before starting the print
     * task; removing pending callbacks first keeps two loops from running on one Handler. "PTK"
     * selects the kitchen button, any other type the invoice button. The kitchen label
     * "Sending..." is not a cycled text, so it stays fixed until showKitchenPrintingProgress or a
     * reload changes it.
     */
    private void printReceipt(String printerType, boolean isReprint, boolean skipError) {
		if("PTK".equalsIgnoreCase(printerType)) {
            btnPrtKitchenRcp.setText("Sending...");
            handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
            handlerPrtKitchenRcp.postDelayed(runnable4PrintKitchenRcpt, 500);
        } else {
            btnPrintInvoice.setText("Printing...");
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 500);
        }
        // This activity is passed as the printer selection callback, so printer choice, PDF
        // printing and reprint questions all come back to it.
        new PrintReceiptTask(this, false, orderData.getOrdUID(),
                orderData.getOrderId(), 0, false, "", "", 0,false, printerType, true, this,"",null, isReprint, skipError,false).executeParallelly();
	}

	public void onClickAddDelayTimeBtn(View v) {
        // The dialog reports through onItemSelected, which redraws the expected times when
        // oldValue is 7.
        ChangeOrderDelayTimeDialog addDelayTime2OrderDialog = new ChangeOrderDelayTimeDialog(this, orderData, this);
        addDelayTime2OrderDialog.showDialog();
	}

    @Override
    public void onItemSelected(int idx, int oldValue, int newValue) {
        // Any other oldValue leaves the screen as it is.
        if(oldValue==7) {
            showExpDelTime();
        }
    }

    /**
     * Fills each amount row from orderData and hides rows that do not apply, prefixing every
     * amount with currencyType; showTotalBill is called partway through.
     */
    public void displayOrderAmt() {
        ((TextView)findViewById(R.id.txtViewOrderTotalAmount)).setText(currencyType+AppUtil.formatNumber(orderData.getTotalAmount()));
        // The tax row follows the configured rate: a positive rate shows the row, but a zero or
        // negative tax amount then hides the amount and label inside it.
        if (RestoAppCache.getAppConfig(this).getTax() > 0) {
            findViewById(R.id.taxAmtLayout).setVisibility(View.VISIBLE);
            TextView txtViewTaxAmount = (TextView) findViewById(R.id.txtViewOrderTaxAmount);
            TextView txtViewLblTax = (TextView) findViewById(R.id.txtViewLblTax);
            if(orderData.getTaxAmount() <=0) {
                txtViewTaxAmount.setVisibility(View.GONE);
                txtViewLblTax.setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.txtViewOrderTaxAmount)).setText(currencyType+AppUtil.formatNumber(orderData.getTaxAmount()));
                ((TextView) findViewById(R.id.txtViewLblTax)).setText(getResources().getString(R.string.lblTax));
            }
        } else {
            findViewById(R.id.taxAmtLayout).setVisibility(View.GONE);
        }

        // CGST, SGST and service tax rows each follow their configured rate, and each label is
        // formatted with that rate.
        if (RestoAppCache.getAppConfig(this).getCgst() > 0) {
            findViewById(R.id.layoutCGSTAmount).setVisibility(View.VISIBLE);
            TextView tvCGSTAmount = (TextView) findViewById(R.id.tvCGSTAmount);
            TextView tvLblCGST = (TextView) findViewById(R.id.tvLblCGST);
            tvCGSTAmount.setText(currencyType+AppUtil.formatNumber(orderData.getCgstAmount()));
            tvLblCGST.setText(getResources().getString(R.string.lblCGST, RestoAppCache.getAppConfig(this).getCgst()));
        } else {
            findViewById(R.id.layoutCGSTAmount).setVisibility(View.GONE);
        }

        if (RestoAppCache.getAppConfig(this).getSgst() > 0) {
            findViewById(R.id.layoutSGSTAmount).setVisibility(View.VISIBLE);
            TextView tvSGSTAmount = (TextView) findViewById(R.id.tvSGSTAmount);
            TextView tvLblSGST = (TextView) findViewById(R.id.tvLblSGST);
            tvSGSTAmount.setText(currencyType+AppUtil.formatNumber(orderData.getSgstAmount()));
            tvLblSGST.setText(getResources().getString(R.string.lblSGST, RestoAppCache.getAppConfig(this).getSgst()));
        } else {
            findViewById(R.id.layoutSGSTAmount).setVisibility(View.GONE);
        }

        if (RestoAppCache.getAppConfig(this).getServiceTax() > 0) {
            findViewById(R.id.layoutServiceTax).setVisibility(View.VISIBLE);
            TextView tvServiceTax = (TextView) findViewById(R.id.tvServiceTax);
            TextView tvLblServiceTax = (TextView) findViewById(R.id.tvLblServiceTax);
            tvServiceTax.setText(currencyType+AppUtil.formatNumber(orderData.getServiceTaxAmount()));
            tvLblServiceTax.setText(getResources().getString(R.string.lblServiceTax, RestoAppCache.getAppConfig(this).getServiceTax()));
        } else {
            findViewById(R.id.layoutServiceTax).setVisibility(View.GONE);
        }

        // Delivery charges apply only to "H" orders where OrderUtil allows delivery fees. A
        // positive charge shows its amount; a zero charge on a non-external order shows "FREE
        // DELIVERY" in bold with no amount; on an external order both views are hidden.
        if("H".equalsIgnoreCase(orderData.getDeliveryType()) && OrderUtil.showDeliveryFees(getApplicationContext(), orderData)) {
            TextView txtViewOrderHomeDelCharges = ((TextView)findViewById(R.id.txtViewOrderHomeDelCharges));
            TextView txtViewLblDelCharges = ((TextView)findViewById(R.id.txtViewLblDelCharges));
            if(orderData.getDeliveryCharges() > 0) {
                txtViewOrderHomeDelCharges.setText(currencyType+AppUtil.formatNumber(orderData.getDeliveryCharges()));
            } else if(!orderData.isExternalOrder()) {
                txtViewLblDelCharges.setTypeface(ResourcesCompat.getFont(appContext, R.font.poppins_regular), Typeface.BOLD);
                txtViewLblDelCharges.setText("FREE DELIVERY");
                txtViewOrderHomeDelCharges.setText("");
            } else {
                txtViewOrderHomeDelCharges.setVisibility(View.GONE);
                txtViewLblDelCharges.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
        }

        // Any nonzero ad hoc discount is shown with a leading minus, with its note in parentheses
        // when present.
        if(orderData.getAdhocDiscount() == 0) {
            findViewById(R.id.layoutAdcDisc).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutAdcDisc).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.txtViewAdcDisc)).setText("-"+currencyType+AppUtil.formatNumber(orderData.getAdhocDiscount()));
            ((TextView)findViewById(R.id.txtViewLblAdcDisc)).setText("Other Discount"+(AppUtil.isNotBlank(orderData.getAdhocDiscountNote())?"("+orderData.getAdhocDiscountNote()+")":""));
        }

        if(orderData.getDiscountAmt() > 0 && OrderUtil.showDiscount(getApplicationContext(), orderData)) {
            findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.txtViewOrderDiscountAmount)).setText("-"+currencyType+AppUtil.formatNumber(orderData.getDiscountAmt()));
            ((TextView)findViewById(R.id.txtViewLblCouponDiscount)).setText("Discount"+ (AppUtil.isBlank(orderData.getCouponCode())?"":"(Coupon : "+orderData.getCouponCode()+")"));
        } else {
            findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
        }

        if(orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(getApplicationContext(), orderData)) {
            findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.txtViewLoyalPointDiscount)).setText("-"+currencyType+AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
        } else {
            findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
        }

        if(OrderUtil.showCardConvenienceFee(getApplicationContext(), orderData) && orderData.getCardConvCharges() > 0) {
            findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.txtViewConvFeeAmt)).setText(currencyType+AppUtil.formatNumber(orderData.getCardConvCharges()));
        } else {
            findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
        }

        // The tip row shows when OrderUtil allows tips and there is a tip or tip-in-cash is "Y";
        // cash with no positive amount reads "No Tip". In the notification app, orders with no
        // positive object id use the configured tip label when set.
        if(OrderUtil.showTip(getApplicationContext(), orderData) && (orderData.getTipAmount() != 0 || "Y".equals(orderData.getTipInCash()))) {
            findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtViewTipAmount)).setText(("Y".equals(orderData.getTipInCash()) && orderData.getTipAmount() <= 0)?"No Tip":(currencyType+AppUtil.formatNumber(orderData.getTipAmount())));

            if(AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(this).getTipLabelName())) {
                ((TextView) findViewById(R.id.txtViewLblTips)).setText(RestoAppCache.getAppConfig(this).getTipLabelName());
            }
        } else {
            findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
        }

        // Applied credit appears as a deduction only for orders with no positive order object id.
        if(orderData.getCreditApplied()>0 && orderData.getOrderObjId() <= 0) {
            findViewById(R.id.creditAppliedLayout).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.txtViewCreditAppliedAmt)).setText("-"+currencyType+AppUtil.formatNumber(orderData.getCreditApplied()));
        } else {
            findViewById(R.id.creditAppliedLayout).setVisibility(View.GONE);
        }

        showTotalBill();

        // Service charge, small-order fee and gratuity rows each show only for a positive amount,
        // the first two also subject to OrderUtil's display rules.
        if(OrderUtil.showCustomerServiceCharge(getApplicationContext(), orderData) && orderData.getCustServiceCharge() > 0) {
            findViewById(R.id.custServiceChargeLayout).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvCustServiceCharge)).setText(currencyType+AppUtil.formatNumber(orderData.getCustServiceCharge()));
        } else {
            findViewById(R.id.custServiceChargeLayout).setVisibility(View.GONE);
        }

        if(OrderUtil.showDeliveryFees(getApplicationContext(), orderData) && orderData.getUnderValueDeliveryCharge() > 0) {
            findViewById(R.id.layoutSmallOrderFee).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvSmallOrderFee)).setText(currencyType+AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()));
        } else {
            findViewById(R.id.layoutSmallOrderFee).setVisibility(View.GONE);
        }

        if(orderData.getGratuityAmt() > 0) {
            findViewById(R.id.gratuityLayout).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tvGratuity)).setText(currencyType+AppUtil.formatNumber(orderData.getGratuityAmt()));
        } else {
            findViewById(R.id.gratuityLayout).setVisibility(View.GONE);
        }
	}

    /**
     * The total shown is recalculated through OrderUtil rather than read from the order, the same
     * figure the payment lines use.
     */
    public void showTotalBill() {
		((TextView)findViewById(R.id.txtViewTotalBillAmount)).setText(currencyType+AppUtil.formatNumber(OrderUtil.getNetTotalBillRecalculated(getApplicationContext(), orderData)));
	}

	@Override
	protected void onDestroy() {
		// Clearing orderData makes later button taps return early. Only the remote-waiter print
		// receiver is unregistered here; the other receiver is removed in onPause.
		orderData = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(printStatusBroadcastReceiver);
		super.onDestroy();
	}

    @Override
	public void onDialogButtonClicked(boolean positiveButton) {
			if(positiveButton) {
                // Each positive case clears currentDialogAction to 0 before starting its work; a
                // value with no matching case is left as it is.
                switch(currentDialogAction) {
                    case AndroidAppConstants.DIALOG_ACTION_SelectDeliveryOption:
                        currentDialogAction = 0;
                        // The positive answer to the delivery question records "R"; the negative
                        // branch below records "D".
                        new CommonActionBarActivity.UpdateDeliveryDoneByTask(this, true, orderData, "R").executeParallelly();
                        break;

                    case AndroidAppConstants.DIALOG_ACTION_NoTip:
                        currentDialogAction = 0;
                        addNoTip();
                        break;

                    case AndroidAppConstants.DIALOG_ACTION_CancelOrder:
                        currentDialogAction = 0;
                        // Cancels with an empty comment; the cancel with a typed reason starts
                        // from onUserInputEntered instead.
                        CancelOrderTask cancelOrderTask = new CancelOrderTask(this, "");
                        cancelOrderTask.execute();
                        break;

                    case AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems:
                        currentDialogAction = 0;
                        printReceipt("PTK", true, false);
                        break;

                    case AndroidAppConstants.DIALOG_ACTION_ResendFax:
                        currentDialogAction = 0;
                        new ResendFaxTask(this).execute();
                        break;

                    case AndroidAppConstants.DIALOG_ACTION_ReprintKitchenReceipt:
                        currentDialogAction = 0;
                        // Starts the kitchen label animation, then reprints the stored request
                        // with the constructor that takes a prepared PrintReqResponse.
                        showKitchenPrintingProgress();
                        new PrintReceiptTask(this, false, reprintReqResponse, this).executeParallelly();
                        break;
                }
			} else {
                // Negative answers: the delivery question records "D", the failed-items question
                // prints without the reprint flag, and the kitchen reprint question restores the
                // label and drops the stored request. The action is reset afterwards in every
                // case.
                if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_SelectDeliveryOption) {
                    new CommonActionBarActivity.UpdateDeliveryDoneByTask(this, true, orderData, "D").executeParallelly();
                } else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ReprintPrintFailedItems) {
                    printReceipt("PTK", false, false);
                } else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ReprintKitchenReceipt) {
                    btnPrtKitchenRcp.setText(getString(R.string.lblKitchenRcpt));
                    try {
                        handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
                    } catch (Throwable th) {
                        AppLoggingUtility.logError(this, th, CLASS_ID + " onPrinterSelectionDialogCancelled: ");
                    }
                    reprintReqResponse = null;
                }

				currentDialogAction = 0;
			}
	}

	/**
	 * Records that the customer gave no tip on the closed order (tip 0 with the no-tip flag), then
	 * reloads the order.
	 */
	private void addNoTip() {
		try {
			// applyTip is called with amount 0 and flag "Y" on the calling thread; only a true
			// result updates the local tip and reloads. A failure shows the exception message, or
			// a default text when that is blank.
			if (new OrderMediator(getApplicationContext()).applyTip(orderData.getOrdUID(), 0, "Y")) {
				orderData.setTipAmount(0);
				onTipAddedAfterCloseOrder();
			}
		} catch (ApplicationException e) {
			AppLoggingUtility.logError(getApplicationContext(), e, CLASS_ID + "addNoTip");
			new POSAlertDialog().showOkDialog(this, AppUtil.isBlank(e.getMessage()) ? "Tip couldn't apply. Please try again." : e.getMessage(), false);
		}
	}

	@Override
	public void onTipAddedAfterCloseOrder() {
		// Reloads the order so the tip row and tip buttons reflect the saved tip.
		new DownloadOrderTask(this, this, true,ordUID, "N","Y", false,true).executeParallelly();
	}


	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Re-inflating replaces every view, so the earlier view fields point at detached views
		// until setupOrderFeatures runs again; setting header to null makes the download callback
		// do that.
		setContentView(R.layout.activity_orderdetail_layout);
		listViewOrderDetails = (ListView) findViewById(R.id.listViewOrderDetailList);
		header = null;
		new DownloadOrderTask(this, this, true,ordUID, "N","Y", false,true).executeParallelly();
		
		// A popup still showing is re-shown centered horizontally, and in portrait also pinned to
		// the top.
		if(currentPopupWindow != null && currentPopupWindow.isShowing()) {
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {	
				currentPopupWindow.dismiss();
				currentPopupWindow.showAtLocation(currentPopupWindow.getContentView(), Gravity.CENTER_HORIZONTAL, 0, 0);
			}else {
				currentPopupWindow.dismiss();
				currentPopupWindow.showAtLocation(currentPopupWindow.getContentView(),Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 0);
			}
		}
	 }


		 BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
			    @Override
			    public void onReceive(Context context, Intent intent) {		    		 
			    	// Both print outcomes trigger the same reload, which resets the print labels
			    	// in intializeReviewOrderList.
			    	if (intent.getAction().equals("prntSuccess")) {
			    		String workAction = "N";
			    		String cancelStauts = "Y";
			    		new DownloadOrderTask(OrderDetailsActivity.this, OrderDetailsActivity.this, true,ordUID, workAction,cancelStauts, false,true).executeParallelly();
			    	} else if (intent.getAction().equals("prntError")) {
		    		 String workAction = "N";
			    		String cancelStauts = "Y";
			    		new DownloadOrderTask(OrderDetailsActivity.this, OrderDetailsActivity.this, true,ordUID, workAction,cancelStauts, false,true).executeParallelly();
			    	}	    	
			    }
		 };

	
	/**
	 * Cancels through OrderMediator in the background with the given comment. result and
	 * isNetworkError are filled in doInBackground and read in onPostExecute, where the network
	 * flag is passed on to the error alert.
	 */
	public class CancelOrderTask extends LocServiceCommonTask {
		boolean result, isNetworkError;
		String ordCancelComments;

		public CancelOrderTask(Activity actContext, String ordCancelComments) {
			super(actContext, true);
            this.ordCancelComments = ordCancelComments;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				result = (new OrderMediator(appContext)).cancelOrder(ordUID, ordCancelComments);				
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();	
				AppLoggingUtility.logError(appContext, e,  CLASS_ID+"CancelOrderTask");
				isNetworkError = e.isNetworkError();
			} catch (Throwable e) {
				errorMsg = e.getMessage();	
				AppLoggingUtility.logError(appContext, e,  CLASS_ID+"CancelOrderTask");
			}			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {	
			try {			
				super.onPostExecute(result);
				// A successful cancel only shows a toast; this task does not reload the screen.
				if (this.result == true) {
					AndroidToastUtil.showToast(actContext,"Order has been cancelled successfully.");
				} else {
					currentDialogAction = 0;					
			        (new POSAlertDialog()).showOkDialog(actContext, AppUtil.isBlank(errorMsg) ?"Error occurred while cancelling order. Please try again...":errorMsg, isNetworkError);
				}
			} catch (Throwable e) {
		    	AppLoggingUtility.logError(appContext, e,  CLASS_ID+"CancelOrderTask");
			}				
		}
	}

	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // A return from the status screen reloads whatever the result code; a return from the
		    // delivery status screen reloads only on RESULT_OK.
		    if (requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus || 
		     (requestCode == AndroidAppConstants.REQUEST_CODE_ChangeDeliveryStatus && resultCode==RESULT_OK)) {  		    	
                new DownloadOrderTask(this, this, true,ordUID, "N", "Y", false,true).executeParallelly();
		      }
	  }

      /**
       * A failed download leaves the screen as it was last rendered; no alert is shown here.
       */
      @Override
      public void onDownloadOrderFailed(String errorMessage, boolean showRetryAlert) {

      }

      @Override
      public void onOrderDownloadComplete(OrderResponse orderResponse, boolean fromService) {
	    	// The fresh data replaces the fields before any rendering. On the first load
	    	// setupOrderFeatures must run before intializeReviewOrderList, which uses the print
	    	// buttons and currencyType it sets.
	    	this.orderData = orderResponse.orderData;
	        this.partialPaymentList = orderResponse.listPartialPmts;

            if(header==null) {
                setupOrderFeatures();
                setupToolbar();
            }


	        // A notification status that is blank, "NR" or "RC" is changed to "SE" when the order
	        // is shown.
	        if(AppUtil.isBlank(orderData.getOrderNotificationStatus()) || "NR".equalsIgnoreCase(orderData.getOrderNotificationStatus()) || "RC".equalsIgnoreCase(orderData.getOrderNotificationStatus())) {
                OrderMediator orderMediator = new OrderMediator(appContext);
                orderMediator.changeOnlineOrderNotifyStatus(orderData.getOrdUID(), "SE");
            }

            // For orders with no positive order object id, a device audit entry records that the
            // order was seen, on every completed download including refreshes.
            if(orderData.getOrderObjId() <= 0) {
                LocalDeviceAuditService localDeviceAuditService = new LocalDeviceAuditService(this);
                localDeviceAuditService.createDeviceAuditEntry("Order " + orderData.getDisplayOrderIdToShow() + " Seen.", "O", orderData.getOrderId(), "I");
            }

            ArrayList<OrderDetailData> listOrderData = new ArrayList<OrderDetailData>();
            // Only the first category group's details are listed; with no groups the list starts
            // empty.
            if(!orderResponse.listCatGroups.isEmpty()) {
                listOrderData = orderResponse.listCatGroups.get(0).getListOrderDetails();
            }
            intializeReviewOrderList(listOrderData,orderResponse.ordDetailOptMap);
      }

        @Override
        public void onUserInputEntered(String customValue, int customInt, int customInt2) {
        	// 20 is the id onClickChangeStatusBtn gives the cancel-reason dialog, so the typed
        	// text becomes the cancel comment. For 62 the text is taken as an email address: the
        	// order is flagged to send a receipt there and OrderMediator stores the flag, with a
        	// toast on success and an alert with the error text on failure.
        	if(customInt == 20) {
                (new CancelOrderTask(this, customValue)).execute();
            } else if(customInt == 62) {
                orderData.setSendEmail("Y");
                orderData.setEmailId(customValue);
                try {
                    OrderMediator orderMediator = new OrderMediator(getApplicationContext());
                    boolean result = orderMediator.setSendReceiptEmailFlag(orderData);
                    if(result) {
                        AndroidToastUtil.showToast(this, "Receipt has been sent successfully.");
                    }
                } catch (Throwable th) {
                    new POSAlertDialog().showOkDialog(this, !AndroidAppUtil.isBlank(th.getLocalizedMessage()) ? th.getLocalizedMessage() : "Error occurred while sending receipt. Please try again");
                    AppLoggingUtility.logError(getApplicationContext(), th, CLASS_ID+"setSendReceiptEmailFlag ");
                }
            }
        }

        @Override
        public void onUserInputCancelled(int customInt) { }

        @Override
        public void onApplyAdhocDiscount(float adhocDiscountVal, String notes) {

        }

      @Override
      public void onDateTimeSelected(long selDateTime) {

      }

      @Override
      public void onDeliveryOptionSelected(DelAddressData delAddressData) {

      }

    @Override
    public void onPrinterSelectionDialogCancelled() {
        // A cancelled kitchen printer choice frees the "Sending..." label, which blocks a repeat.
        if(btnPrtKitchenRcp != null && btnPrtKitchenRcp.getText().toString().startsWith("Sending")) {
            btnPrtKitchenRcp.setText(getString(R.string.lblKitchenRcpt));
            handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
        }
    }

    @Override
      public void onPaymentTokenCreated(String paymentToken, String paymentType) {

      }

        @Override
        public void onPaymentRefunded(PartialPaymentData pmtData, PartialPaymentData refundedData) {
            // Adds the refund to the original payment's running total, so refunds of 5.00 then
            // 3.00 give 8.00, then rebuilds the payment text and its refund link.
            pmtData.setTotalAmtRefunded(pmtData.getTotalAmtRefunded()+refundedData.getAmount());
            showPaymentInfo4WaiterOrder();
            AndroidToastUtil.showToast(this, AppUtil.formatWithCurrency(refundedData.getAmount(), currencyType)+" refunded successfully.");
        }

    public void onClickResendFax(View view) {
        if(orderData==null) {
            return;
        }

        // Resends are allowed while the count is at most 3 and the last send time is known and
        // more than 8 minutes old: sent 10 minutes ago asks for confirmation, sent 5 minutes ago
        // shows a wait toast. With no recorded send time the wait alert appears instead. Beyond
        // three the button is hidden.
        if(orderData.getFaxResendCount() <=3) {
            if (orderData.getLastFaxSendTime() > 0) {
                long minDiff = DateUtil.getDiffInMin(new Date().getTime(), orderData.getLastFaxSendTime());
                if(minDiff > 8) {
                    view.startAnimation(AndroidAppUtil.getClickAnimation());
                    currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ResendFax;
                    (new POSAlertDialog(this)).showDialog(this, "You can send fax only 3 times.\nDo you want to resend fax ?", "Yes", "No");
                } else {
                    AndroidToastUtil.showToast(this, "You cannot resend fax before 8 minutes. Please wait.");
                }
            } else {
                (new POSAlertDialog()).showOkDialog(this, "You cannot resend fax before 8 minutes. Please wait.");
            }
        } else {
            findViewById(R.id.btnResendFax).setVisibility(View.GONE);
            (new POSAlertDialog()).showOkDialog(this, "You cannot send fax more than 3 times. Please contact to the concern person.");
        }
    }

    @Override
    public void onTroubleshootingCompleted(boolean success, String message) {
        // Reloads whether or not the troubleshooting succeeded.
        new DownloadOrderTask(this, this, true,ordUID, "N","Y", false,true).executeParallelly();
    }

    /**
     * Resends the fax in the background for the selected restaurant. On success it increments the
     * resend count, stamps the current time and writes both to the order table, which feeds the
     * limits in onClickResendFax and setupOrderFeatures.
     */
    public class ResendFaxTask extends LocServiceCommonTask {
        boolean result;
        public ResendFaxTask(Activity actContext) {
            super(actContext, true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OrderMediator orderMediator = new OrderMediator(appContext);
                result = orderMediator.resendFax(orderData.getOrderId(), RestoAppCache.getAppState(OrderDetailsActivity.this).getSelectedRestoId());
            } catch (Throwable th) {
                errorMsg = th.getMessage();
                AppLoggingUtility.logError(appContext,  th,  CLASS_ID+"ResendFaxTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if (this.result == true) {
                    int faxResentCount = orderData.getFaxResendCount();
                    faxResentCount++;
                    orderData.setFaxResendCount(faxResentCount);
                    orderData.setLastFaxSendTime((new Date()).getTime());
                    DatabaseManager.getInstance(OrderDetailsActivity.this).getOrderDBHandler().updateLastFaxSendtime(orderData.getOrdUID(), orderData.getLastFaxSendTime(), orderData.getFaxResendCount());
                    AndroidToastUtil.showToast(actContext,"Fax resend successfully.");
                } else {
                    currentDialogAction = 0;
                    (new POSAlertDialog()).showOkDialog(actContext, AppUtil.isBlank(errorMsg) ?"Error occurred while sending fax. Please try again...":errorMsg);
                }
            } catch (Throwable th) {
                AppLoggingUtility.logError(appContext, th,  CLASS_ID+"ResendFaxTask");
            }
        }
    }

    /**
     * One-shot receiver for remote-waiter invoice prints: it toasts the error text, or a success
     * text when that is blank, and unregisters itself after the first status broadcast.
     */
    BroadcastReceiver printStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UpdateRecptPrntStats".equalsIgnoreCase(intent.getAction())) {
                String errorMsg = intent.getStringExtra("errorMsg");
                if (AppUtil.isBlankCheckNullStr(errorMsg)) {
                    errorMsg = "Print Successfully Done...";
                }
                AndroidToastUtil.showToast(OrderDetailsActivity.this, errorMsg);
                LocalBroadcastManager.getInstance(OrderDetailsActivity.this).unregisterReceiver(printStatusBroadcastReceiver);
            }
        }
    };

    /**
     * Registered from onClickPrtRcpBtn each time a remote waiter prints an invoice.
     */
    private void registerPrintStatusBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateRecptPrntStats");
        LocalBroadcastManager.getInstance(this).registerReceiver(printStatusBroadcastReceiver, intentFilter);
    }

    // Cycles the trailing dots of the printing label every half second
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(btnPrintInvoice.getText().toString().equals("Printing...")) {
                btnPrintInvoice.setText("Printing.");
            } else if(btnPrintInvoice.getText().toString().equals("Printing.")) {
                btnPrintInvoice.setText("Printing..");
            } else if(btnPrintInvoice.getText().toString().equals("Printing..")) {
                btnPrintInvoice.setText("Printing...");
            }
            // Reschedules itself every 500 ms unconditionally, so it runs until removeCallbacks is
            // called in onPause, intializeReviewOrderList or printReceipt; a label other than the
            // three "Printing" texts is left unchanged.
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Same cycle for the kitchen button on its own Handler; the "Sending..." label set by
     * printReceipt is not a cycled text, so it stays while the loop keeps running.
     */
    Runnable runnable4PrintKitchenRcpt = new Runnable() {
        @Override
        public void run() {
            if(btnPrtKitchenRcp.getText().toString().equals("Printing...")) {
                btnPrtKitchenRcp.setText("Printing.");
            } else if(btnPrtKitchenRcp.getText().toString().equals("Printing.")) {
                btnPrtKitchenRcp.setText("Printing..");
            } else if(btnPrtKitchenRcp.getText().toString().equals("Printing..")) {
                btnPrtKitchenRcp.setText("Printing...");
            }
            handlerPrtKitchenRcp.postDelayed(this, 500);
        }
    };

    /**
     * Does nothing while the kitchen button has not yet been looked up; otherwise it sets the
     * first "Printing" text and restarts the cycle.
     */
    public void showKitchenPrintingProgress() {
        if(btnPrtKitchenRcp!=null) {
            btnPrtKitchenRcp.setText("Printing...");
            handlerPrtKitchenRcp.removeCallbacks(runnable4PrintKitchenRcpt);
            handlerPrtKitchenRcp.postDelayed(runnable4PrintKitchenRcpt, 500);
        }
    }
}
