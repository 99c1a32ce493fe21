/*
 * Shows a modal list of the coupons passed in, plus a free-text code field, and applies the chosen
 * coupon to the given order. Tapping a row sets selectedCouponData, and typing in the code field
 * clears it. The Apply action uses that selection directly. For a typed code it instead runs
 * GetCouponDataByCodeTask off the UI thread to look the coupon up for the order's customer, and
 * that task's post-execute step calls applyCoupon. applyCoupon validates against the order
 * subtotal, stores it through OrderMediator, updates the OrderData in place, notifies the listener
 * and closes the dialog.
 */
package com.elvania.imenu4u.pos.posapp.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCouponService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.elvania.imenu4u.pos.posapp.mediators.CouponMediator;
import com.elvania.imenu4u.pos.posapp.mediators.OrderMediator;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

public class CouponDialog implements View.OnClickListener{
	private static final String CLASS_ID = "CouponDialog:";
	
	Activity activity;
	OnCouponApplyListener listener;
    /**
     * Gates wiring of the Apply action and the isShown flag. Nothing in this class sets it to
     * false.
     */
    boolean isEnabled = true;
    AlertDialog dialog;
    ListView listViewCoupons;
    EditText editTxtCouponCode;
    OrderData orderData;
    /**
     * Coupon to apply. It is set by a row tap, a row's own apply button or the background lookup,
     * and reset to null on any edit of the code field. applyCoupon reads it.
     */
    CouponData selectedCouponData=null;
    int currentDialogAction = 0;
    ArrayList<CouponData> couponList;
    /**
     * Becomes true on the first row tap while enabled and is not reset in this class.
     */
    boolean isShown = false; 
    /**
     * Captured once at construction, so later changes to couponList do not affect it.
     */
    int noOfCoupons = 0;
    
    /**
     * Only stores references. No views or dialog exist until showDialog runs, and applyCoupon
     * dismisses that dialog, so showDialog must come first.
     */
    public CouponDialog(Activity activity, OnCouponApplyListener listener, ArrayList<CouponData> couponList, OrderData orderData) {
    	this.activity = activity;
    	this.listener = listener;
    	this.couponList = couponList;
    	this.noOfCoupons = couponList!=null?couponList.size():0;
    	this.orderData = orderData;
    }
    
	public void showDialog() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.popup_coupon_layout, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		dialog = builder.create();		
		dialog.setCanceledOnTouchOutside(false);

		((TextView) view.findViewById(R.id.txtViewHeaderTitle)).setText(activity.getResources().getString(R.string.lblAvailbleCoupon));
		View btnQuitPopup = view.findViewById(R.id.btnQuitPopup);
		btnQuitPopup.setVisibility(View.VISIBLE);
		

		listViewCoupons = view.findViewById(R.id.listViewCoupons);
		// A null or empty list hides the list view. The select-coupon section is hidden separately
		// below, based on noOfCoupons.
		if ((couponList == null) || (couponList != null && couponList.size() == 0)) {
			listViewCoupons.setVisibility(View.GONE);
			view.findViewById(R.id.listViewCoupons).setVisibility(View.GONE);
		}
		else {
			listViewCoupons.setVisibility(View.VISIBLE);
			view.findViewById(R.id.listViewCoupons).setVisibility(View.VISIBLE);
		}
		
		listViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener(){	       	
           	@Override                                                	
				public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
           		// The watcher is detached before the field is cleared so that clearing it does not
           		// run onTextChanged and uncheck the row just tapped.
           		editTxtCouponCode.removeTextChangedListener(textWatcher);
           		editTxtCouponCode.setText("");
                	selectedCouponData = (CouponData)adapter.getItemAtPosition(pos);
                	if (isEnabled && !isShown) {
                		isShown = true;
                	}
            }
       }); 
		
		editTxtCouponCode = view.findViewById(R.id.editTxtCouponCode);
		editTxtCouponCode.addTextChangedListener(textWatcher);
		editTxtCouponCode.setOnClickListener(new View.OnClickListener() {	 //re-attach the watcher removed when a coupon is picked from the list
			@Override
			public void onClick(View arg0) {
				editTxtCouponCode.addTextChangedListener(textWatcher);
			}
		});

		// Depends on the count captured in the constructor rather than on the list's current size.
		view.findViewById(R.id.layoutSelectCoupon).setVisibility(noOfCoupons>0?View.VISIBLE:View.GONE);
	    
		// Single choice lets the tapped row show as checked; the text watcher clears that check
		// again.
		listViewCoupons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		CouponListBaseAdapter couponListBaseAdapter = new CouponListBaseAdapter(couponList);
        listViewCoupons.setAdapter(couponListBaseAdapter);   
        
        listViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener(){	       	
           	@Override                                                	
            	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                	selectedCouponData = (CouponData)adapter.getItemAtPosition(pos);
                	if (isEnabled && !isShown) {
                		isShown = true;
                	}
            }
       }); 
		
		// When isEnabled is false the Apply view gets no listener, so tapping it does nothing.
		if(isEnabled)
			view.findViewById(R.id.txtViewApply).setOnClickListener(this);
		
		btnQuitPopup.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
	        		dialog.dismiss();
			}
		});
		if(!activity.isFinishing())
			dialog.setCanceledOnTouchOutside(false);
		dialog.show();
    }
    
    /**
     * Any edit to the code field lets a typed code win over a row. The checked row and
     * selectedCouponData are both cleared, so onClick falls through to the lookup branch.
     */
    TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			listViewCoupons.clearChoices();
			listViewCoupons.requestLayout();
			selectedCouponData = null;
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		public void afterTextChanged(Editable s) { }
	};
	
	@Override
	public void onClick(View v){
		int id = v.getId();
		if (id == R.id.txtViewApply) {
				//hide keyboard
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtCouponCode);
				String couponCode = editTxtCouponCode.getText().toString();
	        // Clears any earlier field error so only the outcome of this attempt is shown.
	        editTxtCouponCode.setError(null);
				// A selected row is applied directly. Otherwise a blank or empty code never reaches
				// the lookup and shows a field error instead.
				if(selectedCouponData != null) {
					applyCoupon();
				} else if(!AndroidAppUtil.isBlank(couponCode)){
					// Runs with a progress indicator. Applying happens later in the task's
					// onPostExecute, not here.
					GetCouponDataByCodeTask getCouponDataByCodeTask = new GetCouponDataByCodeTask(activity, true, couponCode);
					getCouponDataByCodeTask.execute();
				} else {
					POSAndroidAppUtil.setValidationError(editTxtCouponCode, activity.getResources().getString(R.string.msgEnterCouponCode));
				}
		} else if (id == R.id.btnCancel) {
					dialog.dismiss();
		}
	}
    
    /**
     * Looks up a typed code in doInBackground and writes the result into the outer
     * selectedCouponData. That lets onPostExecute reuse applyCoupon unchanged.
     */
    public class GetCouponDataByCodeTask extends RestoCommonTask{
    	String couponCode;
		String errorMsg = null;
    	public GetCouponDataByCodeTask(Activity activity, boolean showProgress, String couponCode){
			super(activity, showProgress); 
			this.couponCode = couponCode;
		} 
		
		@Override
		protected Void doInBackground(Void... params) {
			try{
				CouponMediator couponMediator = new CouponMediator(this.appContext);
				// Needs a non-null orderData. Any throwable here, including one from a missing
				// order, is caught and its message kept for the alert.
				selectedCouponData = couponMediator.getCoupon4Apply(couponCode, orderData.getCustomerId());
			} catch (Throwable e) {
				// getMessage may be null. onPostExecute then falls back to the fixed "Invalid
				// Coupon Code" text.
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(this.appContext, e, CLASS_ID+"GetCouponDataByCodeTask:"+couponCode+":");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		    try {
			    	super.onPostExecute(result);
				// A null here covers both a lookup that threw and one that found no coupon.
				if(selectedCouponData!=null) {
					CouponDialog.this.applyCoupon();
				} else {
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(activity, !AndroidAppUtil.isBlank(errorMsg)?errorMsg:"Invalid Coupon Code");
				}
		    } catch (Throwable e) {
		    		AppLoggingUtility.logError(appContext, e, CLASS_ID+"GetCouponDataByCodeTask");
		    }
		}
	}//End of Inner class

    /**
     * Handles three cases. If both the coupon and the order are present and the coupon id differs
     * from the applied one, it validates, stores and updates. If the id is the same, it shows the
     * already-applied message. If either is missing, it shows a prompt chosen by whether the list
     * has entries.
     */
    public void applyCoupon(){
		String errorMsg = null;
		if(selectedCouponData != null && orderData != null) {
			if(orderData.getAppliedCouponId() != selectedCouponData.getCouponId()) {
				LocalCouponService couponService = new LocalCouponService(activity);
				// validateCoupon returns null when the coupon passes against the net subtotal. Any
				// non-null text is shown and stops the apply before anything is stored.
				errorMsg = couponService.validateCoupon(selectedCouponData, orderData.getNetOrderSubTotal());
				if(errorMsg!=null){
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(activity, errorMsg);
					return;
				}
				try{
					OrderMediator orderMediator = new OrderMediator(activity.getApplicationContext());
					// Applies the coupon to the stored order by its UID. The returned discount
					// becomes the order's discount amount below.
					float discAmt = orderMediator.applyCoupon(orderData.getOrdUID(), selectedCouponData);
					// The toast and the local updates come only after the mediator returns. If it
					// throws, orderData keeps its previous coupon and discount and the dialog
					// stays open.
					AndroidToastUtil.showToast(activity, "Coupon "+selectedCouponData.getCouponCode()+" applied successfully");
					orderData.setDiscountAmt(discAmt);
					if (selectedCouponData != null) {
						orderData.setAppliedCouponId(selectedCouponData.getCouponId());
						orderData.setCouponCode(selectedCouponData.getCouponCode());
						orderData.setAppliedCouponDesc(selectedCouponData.getCouponDesc());
					}
					// The listener receives the same coupon and discount just written into
					// orderData, and then the dialog closes.
					listener.onCouponApplied(selectedCouponData, discAmt);
					dialog.dismiss();
				}catch(Throwable e){
					errorMsg = e.getMessage();
					AppLoggingUtility.logError(activity.getApplicationContext(), e, CLASS_ID+"applyCoupon:");
				}
				// Only true when the mediator step threw, since errorMsg is still null after a
				// passing validation and a successful apply.
				if(AppUtil.isNotBlank(errorMsg)){
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(activity, errorMsg, false);
				}
				return;
			} else {
				POSAlertDialog posAlertDialog = new POSAlertDialog();
				posAlertDialog.showOkDialog(activity, activity.getResources().getString(R.string.msgCouponAlreadyApplied), activity.getString(R.string.lblApplyCoupon));
				return;
			}
		}
		POSAlertDialog alertDialog = new POSAlertDialog();
		// With no selection or no order, a non-empty list gives msgSelectCoupon and a null or
		// empty list gives msgCouponNA. For example, three coupons with none chosen gives
		// msgSelectCoupon.
		alertDialog.showOkDialog(activity, (couponList!=null && couponList!=null && couponList.size()>0)?activity.getResources().getString(R.string.msgSelectCoupon):activity.getResources().getString(R.string.msgCouponNA));
    }
	
    /**
     * Backs the coupon list. Each row shows the code, the description and a collapsible expiry and
     * usage block, and has its own apply button.
     */
    public class CouponListBaseAdapter extends BaseAdapter {
    	
		ArrayList<CouponData> couponList;
		SpannableString spannableString;
		
		public CouponListBaseAdapter( ArrayList<CouponData> couponList) {
			this.couponList = couponList;
		}
		
		public int getCount() {return couponList!=null?couponList.size():0;}
	
		/**
		 * A null list returns the position itself, but getCount is 0 then, so the list asks for no
		 * item.
		 */
		public Object getItem(int position) {return couponList!=null?couponList.get(position):position;}
	
		@Override
		public boolean isEnabled(int position) {
			return true;
		}
	
		public long getItemId(int position) {
			return position;
		}
		
	    @Override
		public View getView(final int pos, View view, ViewGroup parent) {
	        final ViewHolder holder;
	        // Rows are recycled and the holder caches child views, so findViewById runs only when
	        // a row is inflated. All listeners below are set on every bind so a recycled row acts
	        // on its current position.
	        if (view == null){
	        		LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        		view = vi.inflate(R.layout.listview_item_coupon_layout, parent, false);
            	holder = new ViewHolder();
            	holder.txtViewApply = view.findViewById(R.id.txtViewApply);
            	holder.txtViewCouponCode = view.findViewById(R.id.txtViewCouponCode);
            	holder.txtViewCouponDesc = view.findViewById(R.id.txtViewCouponDesc);
            	
            	holder.txtViewCouponDetailsMore = view.findViewById(R.id.txtViewCouponDetailsMore);
            	holder.txtViewCouponDetailsLess = view.findViewById(R.id.txtViewCouponDetailsLess);
            	view.setTag(holder);
	        }else {holder = (ViewHolder) view.getTag();}

	        final CouponData couponData = couponList.get(pos);
	        
	        // The expiry uses a day-month pattern. The remaining-usage line is added only on an
	        // activated device; otherwise a single space follows.
	        String durationDetails = "Expires on "+ DateUtil.getSimpleDateFormat(activity, "dd-MMM").format(couponData.getEndDate())+ 
	        	(AndroidAppUtil.isDeviceActivated(activity)?("\nRemaining Usage- "+couponData.getRemainningUsage()):" ");
	    
	        holder.txtViewCouponCode.setText(couponData.getCouponCode());
	        // A description containing ": " shows only the second piece of the split. For example,
	        // "Weekend: 10% off" shows "10% off".
	        if (couponData.getCouponDesc().contains(": ")) {
	        		holder.txtViewCouponDesc.setText(AppUtil.getValAtIndex(couponData.getCouponDesc().split(": "), 1));
	        } else {
	        		holder.txtViewCouponDesc.setText(couponData.getCouponDesc());
	        }
	        
	        // More and Less only swap which of the two views is visible.
	        holder.txtViewCouponDetailsMore.setOnClickListener(v -> {
				holder.txtViewCouponDetailsMore.setVisibility(View.GONE);
				holder.txtViewCouponDetailsLess.setVisibility(View.VISIBLE);
	        });
	        
	        // The view-less link is rebuilt on each bind in the theme color at 90% size, with a
	        // clickable span that collapses back to the More view.
	        spannableString = new SpannableString(activity.getString(R.string.lblViewLessUnderLine));
	        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.appThemeColor)), 0, spannableString.length(), 0);
	        spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, spannableString.length(), 0);
			spannableString.setSpan(new ClickableSpan() {
	        	@Override
	        	public void onClick(View textView) {
	        		holder.txtViewCouponDetailsLess.setVisibility(View.GONE);
	        		holder.txtViewCouponDetailsMore.setVisibility(View.VISIBLE);
	        	}
	        },0, spannableString.length(), 0);
	        
	        holder.txtViewCouponDetailsLess.setText(TextUtils.concat(durationDetails, " ", spannableString));
	        // Needed so the ClickableSpan inside the text actually receives taps.
	        holder.txtViewCouponDetailsLess.setMovementMethod(new LinkMovementMethod());
	        
	        // The row's own button skips the code field and the Apply action. It selects this
	        // row's coupon and applies it at once.
	        holder.txtViewApply.setOnClickListener(v -> {
	        		selectedCouponData = couponList.get(pos);
	        		applyCoupon();
	        });
	        return view;
		}
	    
	    class ViewHolder {
	        Button txtViewApply;
	        TextView txtViewCouponCode;
	        TextView txtViewCouponDesc;
	        TextView txtViewCouponDetailsMore;
	        TextView txtViewCouponDetailsLess;
	    }
    }
    
    
    /**
     * Called after a successful apply with the coupon and the discount returned by OrderMediator.
     */
    public interface OnCouponApplyListener {
    	public void onCouponApplied(CouponData couponData, float discAmt);
    }
}
