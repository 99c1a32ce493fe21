/*
 * Shows the device's SMS log as a list. onCreateView inflates the layout into the rootView field
 * inherited from CommonFragment, and onActivityCreated, which runs after it, reads the log through
 * LocalSMSLogsService, shows the no-logs label when the list is empty and hands the list to
 * SMSLogAdapter. The adapter keeps that one list, so the screen shows the log as it was when the
 * activity was created. Each row binds one SMSData into the four text views that SMSLogHolder
 * looks up once.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalSMSLogsService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.vo.SMSData;

import java.util.ArrayList;

/**
 * The SMS sent from this device (More options, debug): for each, the order it was for, its type,
 * who sent it and when.
 */
public class SMSLogsFragment extends CommonFragment {

	public static SMSLogsFragment getInstance() {
		return new SMSLogsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sms_logs, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList<SMSData> listSMS = new LocalSMSLogsService(getActivity()).getSMSList(null, false);
		// A null result is treated as an empty list, so the no-logs label shows and the adapter
		// reports zero rows instead of failing on size().
		if (listSMS == null) {
			listSMS = new ArrayList<>();
		}
		rootView.findViewById(R.id.tvLblNoSMSLogs).setVisibility(listSMS.isEmpty() ? View.VISIBLE : View.GONE);
		RecyclerView rvSMSLogs = rootView.findViewById(R.id.rvSMSLogs);
		rvSMSLogs.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvSMSLogs.setAdapter(new SMSLogAdapter(listSMS));
	}

	/**
	 * The host must be a CommonActivity4SetupWizard: the title is set through a cast, which throws
	 * on any other activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblSMSLogs);
	}

	class SMSLogAdapter extends RecyclerView.Adapter<SMSLogAdapter.SMSLogHolder> {
		private final ArrayList<SMSData> listSMS;

		SMSLogAdapter(ArrayList<SMSData> listSMS) {
			this.listSMS = listSMS;
		}

		@Override
		public SMSLogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new SMSLogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_sms_log, parent, false));
		}

		@Override
		public void onBindViewHolder(SMSLogHolder holder, int position) {
			SMSData smsData = listSMS.get(holder.getAdapterPosition());
			holder.tvSMSNumber.setText(smsData.getNumber());
			holder.tvSMSType.setText(smsData.getSmsType());
			holder.tvSMSUser.setText(smsData.getUserName());
			// The created time is turned into display text by DateUtil, using the activity as
			// context.
			holder.tvSMSTime.setText(DateUtil.getDateTimeStr(getActivity(), smsData.getCreatedTime()));
		}

		@Override
		public int getItemCount() {
			return listSMS.size();
		}

		class SMSLogHolder extends RecyclerView.ViewHolder {
			TextView tvSMSNumber, tvSMSType, tvSMSUser, tvSMSTime;

			SMSLogHolder(View itemView) {
				super(itemView);
				tvSMSNumber = itemView.findViewById(R.id.tvSMSNumber);
				tvSMSType = itemView.findViewById(R.id.tvSMSType);
				tvSMSUser = itemView.findViewById(R.id.tvSMSUser);
				tvSMSTime = itemView.findViewById(R.id.tvSMSTime);
			}
		}
	}
}
