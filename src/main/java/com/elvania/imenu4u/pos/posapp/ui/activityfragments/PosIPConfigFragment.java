package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.UpdatePosServerIpDialog;

/**
 * POS server IP setup: shows the address of the POS server this device talks to (on the order
 * manager, its own address) and opens UpdatePosServerIpDialog to change it.
 */
public class PosIPConfigFragment extends CommonFragment {

	public static PosIPConfigFragment getInstance() {
		return new PosIPConfigFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pos_ip_config, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView.findViewById(R.id.btnChangePosServerIp).setOnClickListener(v -> new UpdatePosServerIpDialog(getActivity()).showDialog());
	}

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblSetPosIP);
		showPosServerIp();
	}

	private void showPosServerIp() {
		TextView tvPosServerIp = rootView.findViewById(R.id.tvPosServerIp);
		tvPosServerIp.setText(AndroidAppUtil.isOrderManagerLoggedIn(getActivity())
				? AndroidAppUtil.getDeviceIpAddress(getActivity())
				: RestoAppCache.getAppConfig(getActivity()).getPosServerIp());
	}
}
