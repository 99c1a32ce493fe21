/*
 * Adapts a list of CouponData to list rows, each a CheckedTextView. The row shows the coupon
 * description with the part before its first colon in bold, then a smaller italic block with the
 * expiry date and, on an activated device, the remaining usage. The constructor fixes the row
 * layout choice, the date format and the activation check. getView applies them to each row and
 * reuses rows through a ViewHolder stored in the view tag.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.CouponData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListBaseAdapter extends BaseAdapter {
	   private LayoutInflater inflater = null;
	   ArrayList<CouponData> couponList;
	   Context context;
	   Typeface typeface;
	   boolean isLoggedInUser =false;
	   boolean isEnabled;
	   boolean isCloseOrderFlow =false;
	   SimpleDateFormat dateFormat;
	   /**
	    * isEnabled decides whether rows keep their check mark, and isCloseOrderFlow selects the
	    * benefit row layout instead of the coupon layout.
	    */
	   public CouponListBaseAdapter(ArrayList<CouponData> couponList, Context context, boolean isEnabled, boolean isCloseOrderFlow) {        
	     this.context = context;
	     this.couponList=couponList;
	     this.inflater = ( LayoutInflater )context.
	     getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     typeface =Typeface.createFromAsset(context.getAssets(), "font.otf");
	     this.isEnabled = isEnabled;
	     // Expiry dates show as day and short month name, for example 05-Mar.
	     dateFormat = DateUtil.getSimpleDateFormat(context, "dd-MMM");
	     // status 1 means the device is activated
	     this.isLoggedInUser = (AndroidAppUtil.getDeviceActivatedStatus(context) == 1);
	     this.isCloseOrderFlow = isCloseOrderFlow;
	   }

	   @Override
	   public int getCount() {
		   // A null list counts as empty.
		   if(couponList !=null)
			   return couponList.size();
		   else
			   return 0;
	   }

	   @Override
	   public Object getItem(int position) {
	     if (couponList !=null)
	        return couponList.get(position);
	     else
	        return position;
	   }

	   @Override
	   public long getItemId(int position) {
	       return position;
	   }

	   /**
	    * Holds the row's text view so recycled rows skip findViewById.
	    */
	   static class ViewHolder {  
	        CheckedTextView checkedTxtViewCouponDesc;
	      }
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {      
		   ViewHolder holder; 
		   if (convertView == null) {
	      int listResourceId = R.layout.listview_item_coupon_layout;
	      if(isCloseOrderFlow){
	    	  listResourceId = R.layout.listview_row_benefit;
	      }
	        convertView = inflater.inflate(listResourceId, parent, false);  
	        holder = new ViewHolder(); 
	        // Both row layouts need a CheckedTextView with the id android.R.id.text1, since the
	        // holder looks it up by that id.
	        holder.checkedTxtViewCouponDesc = (CheckedTextView)convertView.findViewById(android.R.id.text1) ;  	
	        convertView.setTag(holder);  
	      } else {  
	        holder = (ViewHolder)convertView.getTag();  
	      } 
		  CouponData coupon = couponList.get(position);
		  
		  // The detail text starts with a newline so it appears under the description once the two
		  // are joined.
		  String couponDesc = "\nExpires on "+dateFormat.format(coupon.getEndDate());
		  if(isLoggedInUser){
			  couponDesc = couponDesc + "\nRemaining Usage- "+coupon.getRemainningUsage();
		  }
		  spannableString = new SpannableString(couponDesc);
	      // The italic style and the 80% size both cover the whole detail text.
	      spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, couponDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	      spannableString.setSpan(new RelativeSizeSpan(0.80f), 0, couponDesc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		  couponDescSpan = new SpannableString(coupon.getCouponDesc());
		  // The index > 0 check bolds only a non-empty prefix. For "Lunch: 10% off" the first five
		  // characters become bold; a description without a colon, or one starting with it, stays
		  // plain.
		  int index = coupon.getCouponDesc().indexOf(":");
		  if(index >0)
			  couponDescSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		  holder.checkedTxtViewCouponDesc.setText(TextUtils.concat(couponDescSpan, spannableString));
		  // With isEnabled false the check mark drawable is cleared, so rows show text only.
		  if(!isEnabled){
			  holder.checkedTxtViewCouponDesc.setCheckMarkDrawable(null);
		  }
	     return convertView;
	   }
	   
	   /**
	    * Both spans are kept as fields but are rebuilt on every getView call.
	    */
	   SpannableString couponDescSpan;
	 SpannableString spannableString ;

	 @Override
	 public boolean isEnabled(int position) {
		 return true;
	 }

}
