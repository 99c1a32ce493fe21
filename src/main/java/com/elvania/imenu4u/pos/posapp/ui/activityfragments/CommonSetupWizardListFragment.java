/*
 * Shows the setup wizard's options in a RecyclerView and sends each chosen option id to the host
 * activity, which must implement SetupWizardOptionSelectedListener. On 18-inch tablets the adapter
 * tracks one selected row and styles it. getOptionStatusDrawable maps an option to a green check
 * or a gray circle by asking the matching local service or the app config whether that setup
 * exists. Successful web-admin and voucher-report authentications also come back as option
 * selections.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalMenuStationService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalRestaurantTableService;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalWaiterService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.vo.WizardItem;
import com.elvania.imenu4u.pos.printerapp.mediators.PrinterMediator;

import java.util.ArrayList;

public class CommonSetupWizardListFragment extends CommonFragment {
	
	public interface SetupWizardOptionSelectedListener {
    	
    	void onWizardOptionSelected( int selectedOptionId );
    }

    SetupWizardOptionSelectedListener optionSelectedListener;
    protected boolean is18InchTablet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        is18InchTablet = AndroidAppUtil.is18InchTablet(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
        	// The host activity is the listener; if the cast fails, the error is logged and the
        	// listener stays unset.
        	optionSelectedListener = (SetupWizardOptionSelectedListener) context;
        } catch (Throwable th) {
        	AppLoggingUtility.logError(getActivity(), th );
        }
    }

    /**
     * Holds one shared font and the index of the last selected row; lastSelectedPos starts at -1
     * until the first tap.
     */
    protected class WizardAdapter extends RecyclerView.Adapter<WizardAdapter.WizardItemViewHolder> {
    	
    	private ArrayList<WizardItem> listWizards;
    	Typeface typeface ;
    	int lastSelectedPos = -1;
		boolean isSetupWizard;
    	
		public WizardAdapter(ArrayList<WizardItem> listWizards, boolean isSetupWizard) {
			super();
			this.listWizards = listWizards;
			typeface = ResourcesCompat.getFont(getActivity(), R.font.poppins_regular);
			this.isSetupWizard = isSetupWizard;
		}

		class WizardItemViewHolder extends RecyclerView.ViewHolder {
    		
    		TextView txtViewWizardTitle;
    		ImageView ivRightArrow;

    		public WizardItemViewHolder(View itemView) {
    			super(itemView);

    			txtViewWizardTitle = itemView.findViewById(R.id.txtViewWizardTitle);
    			ivRightArrow = itemView.findViewById(R.id.ivRightArrow);

    			itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// -1 is RecyclerView.NO_POSITION, reported while the row is being removed
						// or rebound; such taps are ignored.
						if( getAdapterPosition() == -1 )
							return;

						WizardItem selectedItem = listWizards.get(getAdapterPosition());
						// On 18-inch tablets, tapping the row that is already selected does
						// nothing unless it is a web link. On other devices every tap is passed
						// on.
						if( lastSelectedPos != getAdapterPosition() || !is18InchTablet || (lastSelectedPos == getAdapterPosition() && selectedItem.isWebLink()) ) {
							// With nothing selected yet, index 0 is deselected harmlessly so the
							// list access below stays in range.
							if( lastSelectedPos == -1 )
								lastSelectedPos = 0;

							listWizards.get(lastSelectedPos).setSelected(false);

							selectedItem.setSelected(true);

							lastSelectedPos = getAdapterPosition();
							optionSelectedListener.onWizardOptionSelected( listWizards.get(getAdapterPosition()).getOptionId() );
							// Rebinds every row so the old and the new selection are both redrawn.
							notifyDataSetChanged();
						}
					}
				});
    		}
    	}
    	
		@Override
		public WizardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.listview_setupwizard, parent, false);

			return new WizardItemViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(WizardItemViewHolder holder, int position) {
			
			WizardItem wizardItem = listWizards.get(holder.getAdapterPosition());
			holder.txtViewWizardTitle.setText( wizardItem.getTitleResourceId() );
	    	// Selection styling applies only on 18-inch tablets; elsewhere a row shows just its
	    	// title.
	    	if( is18InchTablet ) {
		    	
				if( wizardItem.isSelected() ) {
					
					holder.txtViewWizardTitle.setTypeface(typeface, Typeface.BOLD);
					holder.itemView.setBackgroundColor( ContextCompat.getColor(getActivity(), R.color.lightGray));
					holder.txtViewWizardTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_button_checked, 0, 0, 0);
					
					// The table setup option uses the theme-colored arrow; every other selected
					// row uses the white one.
					holder.ivRightArrow.setImageResource(wizardItem.getOptionId() == R.integer.wizardTableSetup ? R.drawable.ic_list_selected_indicator_theme : R.drawable.ic_list_selected_indicator_white );
		    	
				} 
				else {
					holder.txtViewWizardTitle.setTypeface(typeface, Typeface.NORMAL);
					holder.itemView.setBackgroundColor(Color.TRANSPARENT);
					holder.txtViewWizardTitle.setCompoundDrawablesWithIntrinsicBounds(wizardItem.getDrawbleLeftResourceId(), 0, 0, 0);
					holder.ivRightArrow.setImageDrawable(null);
				}
	    	}
		}

		@Override
		public int getItemCount() {
			return listWizards != null ? listWizards.size() : 0;
		}
    	
    }

    /**
     * Every check that passes breaks out of the switch to the green check at the end. A failed
     * check returns the gray circle, and calendar setup always counts as done. Unlisted ids also
     * return gray.
     */
    public int getOptionStatusDrawable(int optionId) 
    {
    	switch( optionId ) 
    	{
    	case R.integer.wizardCalendarSetup : break;
    	
		case R.integer.wizardWaiterSetup : 
			if( new LocalWaiterService(getActivity()).isWaiterSetupExists() ) 
				break;
			else
				return R.drawable.ic_circle_empty_gray;

		case R.integer.wizard_CustomerFacing:
			if( new LocalWaiterService(getActivity()).isCustomerFacingDeviceSetupExists() )
				break;
			else
				return R.drawable.ic_circle_empty_gray;

		case R.integer.wizard_KitchenScreen:
			if( new LocalWaiterService(getActivity()).isCustomerFacingDeviceSetupExists() )
				break;
			else
				return R.drawable.ic_circle_empty_gray;
		case R.integer.wizardTableSetup : 
			if( new LocalRestaurantTableService(getActivity()).isTableSetupExists() ) 
				break;
			else
				return R.drawable.ic_circle_empty_gray;

    	
    	case R.integer.wizardStationSetup : 
			if( new LocalMenuStationService(getActivity()).isStationSetupExists() ) 
				break;
			else
				return R.drawable.ic_circle_empty_gray;

    	case R.integer.wizardStationMenuAlloc : 
			if( new LocalMenuStationService(getActivity()).isMenuStationAllocExists() ) 
				break;
			else
				return R.drawable.ic_circle_empty_gray;

    	case R.integer.wizardOnlineOrdWaittimeConfig:
			// Counts as configured when any one of the pickup, dine-in or delivery times is above
			// zero.
			if( RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime() > 0  || RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime() > 0 ||
					RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime() > 0) 
				break;
			else
				return R.drawable.ic_circle_empty_gray;
			
    	case R.integer.wizardPrinterSetup:
    		if( new PrinterMediator( getActivity() ).isPrinterSetupDone() )
    			break;
    		else
    			return R.drawable.ic_circle_empty_gray;
	    	
    	default : return R.drawable.ic_circle_empty_gray;
    	}
    	
    	return R.drawable.ic_check_circle_green ;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A successful authentication is passed on as if the matching wizard option had been
    	// tapped; results that are not OK, and other request codes, are ignored.
    	if (resultCode == Activity.RESULT_OK && requestCode == AndroidAppConstants.REQUEST_CODE_WebAdminAuthentication) {
    		optionSelectedListener.onWizardOptionSelected( R.integer.wizardWebAdminLgn );
		}else if (resultCode == Activity.RESULT_OK && requestCode == AndroidAppConstants.REQUEST_CODE_VoucherReportOtpAuth) {
    		optionSelectedListener.onWizardOptionSelected( R.integer.reports4VoucherReport );
    	}
    }
    
}
