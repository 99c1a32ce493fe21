/*
 * Shared base for the menu checkout screens: it binds the card reader service and, on devices that
 * are not 18-inch tablets and are allowed to run the POS web server, sends the current in-progress
 * order to the customer-facing display. Subclasses supply the fragment loading, the loyalty-point
 * handling and the item-count display; getOrderItemCount fills currentOrdItemCount and then calls
 * their setOrdItemCount.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;

import androidx.appcompat.widget.SearchView;

import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.LPResult;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderDetailData;
import com.elvania.imenu4u.pos.posapp.mediators.CustomerFacingMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;

import java.util.HashMap;

public abstract class CommonMenuCheckoutActivity extends CommonActionBarActivity {

	protected NewMenuListFragment menuListFragment;
	protected Add2OrderNewFragment add2OrderNewFragment;
	protected SplitBillFragment splitBillFragment;
	protected OrderCartFragment orderCartFragment;
	protected String categoryType = "N";
	protected int selectedCategoryId = -1;
	protected boolean reloadFragment = false;
	protected boolean is18InchTab = false;
    protected int currentOrdItemCount;
    protected boolean isResumeFragment;
    protected HashMap<Integer, Float> mapMenuQty;
    protected SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    bindManageCardReaderService();
	    
	    if( !AndroidAppUtil.is18InchTablet(this) ) {
	    	
	    	if( AndroidAppUtil.isAllowToRunPosWebServer(this) ) {
	    		OrderData cartOrder = LocalCurrentOrderService.getCurrentOrder(getApplicationContext());
	    		CustomerFacingMediator customerFacingMediator = new CustomerFacingMediator(this.getApplicationContext());
				// The message is tilde-separated: a fixed prefix, the in-progress order UID from
				// the app state, and the order type of the locally stored cart order.
				String str = "0002"+"~"+RestoAppCache.getAppState(this).getCurrentInprogressOdUID()+"~"+cartOrder.getOrderType();
	    		customerFacingMediator.sendMessageToCF( str );
	    	}
	    }
	}

    /**
     * Counts the items of the in-progress order. Any Throwable is logged, and if it happens before
     * the assignment, currentOrdItemCount is left unchanged and setOrdItemCount is not called.
     */
    protected void getOrderItemCount() {
        try {
            OrderMediator orderMediator = new OrderMediator(getApplicationContext());
            currentOrdItemCount = orderMediator.getOrderItemCount(RestoAppCache.getAppState(getApplicationContext()).getCurrentInprogressOdUID());
            setOrdItemCount();

        } catch (Throwable e) {
            AppLoggingUtility.logError(getApplicationContext(), e, "getOrderItemCount");
        }
    }

    protected abstract void setOrdItemCount();

    protected abstract void onOrderUpdated();

    protected abstract void remoevAdd2OrderFragmentIfItemCancelledInCart(String orderDetailUID);

	@Override
	protected void onDestroy() {
		// Fragment, map and SearchView references are dropped before super.onDestroy, so nothing
		// may use them after this point.
		menuListFragment = null;
		add2OrderNewFragment = null;
		splitBillFragment = null;
		orderCartFragment = null;
		mapMenuQty = null;
		searchView = null;

		super.onDestroy();
	}

	protected abstract void loadMenuListFragment(int menuCategoryId) ;
	protected abstract void loadAdd2OrderFragment(int menucCategoryId, String  menuItemJson, OrderDetailData orderDetailData);
	protected abstract void loadSplitBillFragment(boolean checkoutDirect) ;
	protected abstract void onApplyLoyaltyPoints(LPResult LPResultCopy);
	protected abstract void removeLoyaltyPoints();
	protected abstract void setSearchResultNotFoundMsg(String msgText);
}
