package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidToastUtil;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.posapp.mediators.FeedbackMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

/**
 * Raise a support ticket (More options): the problem as the user describes it is sent to the cloud
 * as feedback.
 */
public class RaiseTicketFragment extends CommonFragment {

	public static RaiseTicketFragment getInstance() {
		return new RaiseTicketFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_raise_ticket, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView.findViewById(R.id.btnSubmitTicket).setOnClickListener(v -> {
			EditText etTicketDesc = rootView.findViewById(R.id.etTicketDesc);
			String ticket = etTicketDesc.getText().toString().trim();
			etTicketDesc.setError(null);
			if (AppUtil.isBlankCheckNullStr(ticket)) {
				POSAndroidAppUtil.setValidationError(etTicketDesc, "Please describe the problem.");
				return;
			}
			AndroidAppUtil.hideKeyboard(getActivity());
			new SendTicketTask(getActivity(), ticket).execute();
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblRaiseTicket);
	}

	private class SendTicketTask extends RestoCommonTask {
		String ticket;
		boolean result;
		String errorMsg;

		SendTicketTask(Activity activity, String ticket) {
			super(activity, true);
			this.ticket = ticket;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new FeedbackMediator(appContext).sendFeedbackToServer(ticket);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, "SendTicketTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (isFragmentDestroyed()) {
				return;
			}
			if (result) {
				((EditText) rootView.findViewById(R.id.etTicketDesc)).setText("");
				AndroidToastUtil.showToast(getActivity(), "Ticket raised successfully.");
			} else {
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
}
