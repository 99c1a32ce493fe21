/*
 * Shows the dashboard home screen and wires its tiles. The order notification tile opens
 * RealTimeOrderActivity. The create-order tile goes to the real-time screen only when the waiter
 * feature is on. The administration tile shows a placeholder toast, and the more tile opens the
 * navigation drawer. Every tile click first clears the pending order notification and ringer, then
 * plays the click animation. The drawer comes from the static field that getInstance sets, so that
 * factory must run before the more tile is tapped. A ViewFlipper in-animation listener moves the
 * highlight across three banner indicators, and the listener callbacks the class implements are
 * left empty.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.RestoCustomListener;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.FeatureUtil;
import com.elvania.imenu4u.pos.commonapp.vo.DelAddressData;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.NavigationUtil;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

public class DashboardFragment extends Fragment  implements RestoCustomListener{
	/**
	 * Global Variables
	 */
	View rootView;

	/**
	 * Static, so every instance shares it; each getInstance call overwrites it, and the more tile
	 * opens whichever drawer was passed last.
	 */
	static DrawerLayout drawerLayout;
	
	public static DashboardFragment getInstance(DrawerLayout drawerLayoutIn) {
		DashboardFragment mainFragment = new DashboardFragment();
		drawerLayout = drawerLayoutIn;
		return mainFragment;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // Wiring runs here rather than in onCreateView because renderLayout reads rootView, which
		 // onCreateView has already set by this point.
		 renderLayout();
	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dashboard_new, container, false);
		return rootView;
	}
	
	
	private void renderLayout(){

		// Opens the live order screen directly, without the waiter feature check used by the
		// create-order tile.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				startActivity(new Intent(getActivity(), RealTimeOrderActivity.class));
			}
		};
		rootView.findViewById(R.id.layout_order_notification).setOnClickListener(onClickListener);


		View btnCreateOrder = rootView.findViewById(R.id.layout_waiter_createorder);
		btnCreateOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
					v.startAnimation(AndroidAppUtil.getClickAnimation());

					// When the feature is off, the dialog is shown and the method returns before
					// navigating; navigate2RealTimeActivity with the true flag is only reached
					// when the feature is enabled.
					if( !FeatureUtil.isWaiterFeatureEnabled(getActivity().getApplicationContext())){
						new POSAlertDialog(DashboardFragment.this).showDialog(getActivity(),"This feature is not available to this Restaurant.","Ok",null);
						return;
					}
					NavigationUtil.navigate2RealTimeActivity(getActivity(),true);
				}
			});

		rootView.findViewById(R.id.layout_administration).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				AndroidToastUtil.showToast(getActivity(), "Coming Soon...");
			}
		});
		rootView.findViewById(R.id.layout_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				POSAndroidAppUtil.removeNotificationAndStopRinger(getActivity());
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		});

		ViewFlipper viewFlipper = (ViewFlipper)rootView.findViewById(R.id.viewFlipper);
		// Hooks the start of the in-animation, so the indicators update once per flip as the next
		// banner begins to slide in.
		viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			// Starts at 1, not 0, because the first flip brings in the second banner. The first
			// flip highlights indicator 2 and sets 2, the second highlights 3 and wraps to 0, and
			// the third highlights 1 and sets 1, repeating every three flips.
			int indicatorCount = 1;
            ImageView imgViewIndicator1 = (ImageView) rootView.findViewById(R.id.imgViewIndicator1);
            ImageView imgViewIndicator2 = (ImageView) rootView.findViewById(R.id.imgViewIndicator2);
            ImageView imgViewIndicator3 = (ImageView) rootView.findViewById(R.id.imgViewIndicator3);

			@Override
			public void onAnimationStart(Animation animation) {
				if(indicatorCount == 0) {
					imgViewIndicator1.setImageResource(R.drawable.baner1_selected_ic);
					imgViewIndicator2.setImageResource(R.drawable.baner2_ic);
					imgViewIndicator3.setImageResource(R.drawable.baner3_ic);
					indicatorCount++;
				} else if(indicatorCount == 1) {
					imgViewIndicator1.setImageResource(R.drawable.baner1_ic);
					imgViewIndicator2.setImageResource(R.drawable.baner2_selected_ic);
					imgViewIndicator3.setImageResource(R.drawable.baner3_ic);
					indicatorCount++;
				} else if(indicatorCount == 2) {
					imgViewIndicator1.setImageResource(R.drawable.baner1_ic);
					imgViewIndicator2.setImageResource(R.drawable.baner2_ic);
					imgViewIndicator3.setImageResource(R.drawable.baner3_selected_ic);
					indicatorCount = 0;
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}


	@Override
	public void onItemSelected(int moduleId, int groupId, int itemPosition) {

	}

	@Override
	public void onApplyAdhocDiscount(float discountPerc, String discountReason) {

	}

	@Override
	public void onDateTimeSelected(long timeInMillis) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String transKey) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	@Override
	public void onDialogButtonClicked(boolean isOKButton) {

	}
}
