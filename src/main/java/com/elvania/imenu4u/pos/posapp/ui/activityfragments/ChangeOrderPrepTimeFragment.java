/*
 * Lets the user change the order preparation time for one delivery type, either for a number of
 * hours, for the rest of today or permanently. getInstance stores the delivery type in the
 * arguments, and onCreate reads it back. onActivityCreated shows the current time and any pending
 * reset note, binds the views, and wires three touchable rows that act as one-of-three choices.
 * The update button checks the input and starts UpdateWaitTimeTask. That task reads
 * currentSelectedOption and currentOrdPrepTime from this fragment while it runs, and on success it
 * clears the inputs and resets the choice. onSaveInstanceState keeps the chosen option across
 * recreation.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.exception.ApplicationException;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.OrderPrepTimeInstructionService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.GenericIntructionData;
import com.elvania.imenu4u.pos.posapp.mediators.RestaurantMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeOrderPrepTimeFragment extends Fragment {

	/**
	 * showOrderPrepInstrNote treats "D" as dine in and "T" as carry out; any other value, null
	 * included, is treated as delivery.
	 */
	String deliveryType;
	View rootView;
	
	EditText et4NoOfHours, etNewPrepTime;
	CheckBox cb4NoOfHours, cb4Today, cb4Forever;
	View layout4NoOfHours, layout4Today, layout4Forever;
	/**
	 * Filled by showOrderPrepInstrNote from the app config for this delivery type, then sent to
	 * the update task together with the new value.
	 */
	int currentOrdPrepTime;
	// 11 = for number of hours, 12 = for today, 13 = forever
	int currentSelectedOption = 11;

	/**
	 * Passing the type through the arguments Bundle lets onCreate read it again when Android
	 * recreates the fragment.
	 */
	public static ChangeOrderPrepTimeFragment getInstance(String deliveryType) {
		ChangeOrderPrepTimeFragment frag = new ChangeOrderPrepTimeFragment();
		Bundle arguments = new Bundle();
		arguments.putString("deliveryType", deliveryType);
		frag.setArguments(arguments);

		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Relies on creation through getInstance; without arguments, args is null and this line
		// throws.
		deliveryType = args.getString("deliveryType");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_change_ordpreptime, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		// Runs before the fields below are bound; it looks up its own views through rootView and
		// needs only deliveryType.
		showOrderPrepInstrNote();
		et4NoOfHours = (EditText)rootView.findViewById(R.id.et4NoOfHours);
		etNewPrepTime = (EditText)rootView.findViewById(R.id.etNewPrepTime);
		cb4NoOfHours = (CheckBox)rootView.findViewById(R.id.cb4NoOfHours);
		cb4Today = (CheckBox)rootView.findViewById(R.id.cb4Today);
		cb4Forever = (CheckBox)rootView.findViewById(R.id.cb4Forever);
		layout4NoOfHours = rootView.findViewById(R.id.layout4NoOfHours);
		layout4Today = rootView.findViewById(R.id.layout4Today);
		layout4Forever = rootView.findViewById(R.id.layout4Forever);

		// One listener serves all three rows. It switches on the touched view's id to check that
		// row's box, hide the keyboard and store the option code. It returns true, so the row
		// consumes every event of the touch gesture, and each event applies the same selection
		// again.
		View.OnTouchListener forHoursTouchListener = new View.OnTouchListener() {			
			public boolean onTouch(View view, MotionEvent event) {
				currentSelectedOption = view.getId();
					switch(view.getId()){
					case R.id.layout4NoOfHours :
						changeCheckButtonState(true, false, false);
						setLayoutBackgrounds();
						currentSelectedOption = 11;
						// Only the hours row moves focus into its input field. The other two rows
						// take focus themselves, which pulls focus out of the hours field.
						et4NoOfHours.requestFocus();
						break;
					case R.id.layout4Today :
						changeCheckButtonState(false, true, false);
						setLayoutBackgrounds();
						currentSelectedOption = 12;
						view.requestFocus();
						break;
					case R.id.layout4Forever :
						changeCheckButtonState(false, false, true);
						setLayoutBackgrounds();
						currentSelectedOption = 13;
						view.requestFocus();
						break;
					}
				// Clears a leftover "enter the hours" error whichever row is touched.
				et4NoOfHours.setError(null);
				return true;
			}
		};
		layout4NoOfHours.setOnTouchListener(forHoursTouchListener);
		layout4Today.setOnTouchListener(forHoursTouchListener);
		layout4Forever.setOnTouchListener(forHoursTouchListener);
		
		rootView.findViewById(R.id.btnUpdateOrdPrepTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				etNewPrepTime.setError(null);
				et4NoOfHours.setError(null);
				
				// A parsed value of 0 is rejected as no time entered, however the text produced
				// it.
				int newOrderPrepTime = AppUtil.parseInt(etNewPrepTime.getText().toString());
				if(newOrderPrepTime == 0){
					POSAndroidAppUtil.setValidationError(etNewPrepTime, "Enter the preparation time");
					return;
				} 
				
				float for4NoOfHours = AppUtil.parseFloat(et4NoOfHours.getText().toString());
				// Hours are required only for option 11. With today or forever selected, the
				// request goes ahead whatever the hours field holds, and the parsed value is still
				// passed to the task.
				if(currentSelectedOption == 11 && for4NoOfHours == 0){
					POSAndroidAppUtil.setValidationError(et4NoOfHours, "Enter the hours for this preparation time");
					return;
				} 

				// Only the delivery type and the two entered values are handed over. The option
				// code and the current time are read from this fragment's fields when the task
				// runs.
				new UpdateWaitTimeTask(getActivity(),deliveryType, newOrderPrepTime, for4NoOfHours).execute();
			}
		});
		// A touch on the background hides the keyboard; returning false lets the event continue to
		// normal handling.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				return false;
			}
		});
		// Restores the choice saved by onSaveInstanceState. A code other than 11, 12 or 13 is kept
		// but leaves the boxes as the layout set them.
		if(savedInstanceState != null && savedInstanceState.containsKey("currentSelectedOption")){
			currentSelectedOption = savedInstanceState.getInt("currentSelectedOption");
			switch(currentSelectedOption){
			case 11 : 
				changeCheckButtonState(true, false, false);
				setLayoutBackgrounds();
				break;
			case 12 :
				changeCheckButtonState(false, true, false);
				setLayoutBackgrounds();
				break;
			case 13 : 
				changeCheckButtonState(false, false, true);
				setLayoutBackgrounds();
				break;
			}
			
		} else {
			// On a fresh start the today box is checked and the option is set to 12 (today).
			changeCheckButtonState(false, true, false);
			setLayoutBackgrounds();
			currentSelectedOption = 12;
		}
		
		((TextView)rootView.findViewById(R.id.tvLblNewPrepTime)).setText(Html.fromHtml(getString(R.string.lblEnterNewPrepTime)));
		
		((TextView)rootView.findViewById(R.id.tvLblNewPrepTimePostFix)).setText(Html.fromHtml(getString(R.string.lblEnterNewPrepTimePostfix)));
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		// Saved under the same key that onActivityCreated checks when it restores.
		outstate.putInt("currentSelectedOption", currentSelectedOption);
	}
	
	private void showOrderPrepInstrNote(){
		TextView tvCurrentPrepTime = (TextView)rootView.findViewById(R.id.tvCurrentPrepTime);
		// The constant comes first, so a null type does not throw and falls through to delivery.
		// Because the match ignores case, "d" and "t" also match.
		if("D".equalsIgnoreCase(deliveryType)){
			tvCurrentPrepTime.setText("Dine In : "+ RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime());
			currentOrdPrepTime = RestoAppCache.getAppConfig(getActivity()).getOrderDineInTime();
		} else if ("T".equalsIgnoreCase(deliveryType)){
			tvCurrentPrepTime.setText("Carry Out : "+ RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime());
			currentOrdPrepTime = RestoAppCache.getAppConfig(getActivity()).getOrderPickupTime();
		} else {
			tvCurrentPrepTime.setText("Delivery : "+ RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime());
			currentOrdPrepTime = RestoAppCache.getAppConfig(getActivity()).getOrderDeliveryTime();
		}
		tvCurrentPrepTime.append(" Min");
		tvCurrentPrepTime.requestFocus();
		
		// When instruction data exists for this type, the current time is temporary. The note then
		// shows when it ends and the value it resets to; otherwise the note is hidden.
		GenericIntructionData giData = new OrderPrepTimeInstructionService(getActivity()).getInstructionData(deliveryType);
		TextView tvInstrNote = (TextView)rootView.findViewById(R.id.tvInstrNote);
		if(giData != null){
			SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(getActivity(), "dd MMM yyyy hh:mm a");
			tvInstrNote.setVisibility(View.VISIBLE);
			// getEndTime is treated as epoch milliseconds by new Date(long).
			tvInstrNote.setText("NOTE: Current preparation time is only valid till " + sdf.format(new Date(giData.getEndTime())) + ", ");
			tvInstrNote.append("then order preparation time will reset to " + giData.getActualOrderPrepTime() + " minutes.");
		} else {
			tvInstrNote.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets all three boxes in one call; every caller shown passes exactly one true.
	 */
	private void changeCheckButtonState(boolean check4NoOfHours, boolean check4Today, boolean check4Forever) {
		cb4NoOfHours.setChecked(check4NoOfHours);
		cb4Today.setChecked(check4Today);
		cb4Forever.setChecked(check4Forever);
	}
	/**
	 * Its only effect is hiding the soft keyboard.
	 */
	private void setLayoutBackgrounds() {
		AndroidAppUtil.hideKeyboard(getActivity());
	}
	
	
	/**
	 * Inner, non-static class, so it can read the fragment's option and current time and update
	 * the fragment's views when it finishes.
	 */
	public class UpdateWaitTimeTask extends RestoCommonTask {
		String errorMsg;
		float change4NoOfHours;
		boolean result;
		String deliveryType;
		int newOrderPrepTime;

		public UpdateWaitTimeTask(Activity activity, String deliveryType, 
									int newOrderPrepTime, float change4NoOfHours) {
			super(activity, true);
			this.change4NoOfHours = change4NoOfHours;
			this.deliveryType = deliveryType;
			this.newOrderPrepTime = newOrderPrepTime;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				RestaurantMediator restoMediator = new RestaurantMediator(appContext);
				// result is true only when the mediator reports success. On ApplicationException
				// it stays false and the message is kept for the dialog.
				result = restoMediator.updateOrderWaitTimes_sync(currentSelectedOption, change4NoOfHours, deliveryType, currentOrdPrepTime, newOrderPrepTime, false);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// UI updates are skipped when the activity is gone or finishing.
			if(actContext != null && actContext.isFinishing() == false){
				if(result){
					et4NoOfHours.setText("");
					etNewPrepTime.setText("");
					AndroidToastUtil.showToast(actContext, "Order preparation time updated successfully.");
					changeCheckButtonState(false, true, false);
					setLayoutBackgrounds();
					// Resets to the same state as a fresh start: the today box checked,
					// option 12 set.
					currentSelectedOption = 12;
					// Re-reads the config and the instruction note, so the screen shows the values
					// stored after the update.
					showOrderPrepInstrNote();
				} else {
					// The generic message covers a false result that came without an exception
					// message.
					new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg)? errorMsg : "Something went wrong. Please try again.");
				}
			}
		}
	}
}
