/*
 * Shows request-history records in a RecyclerView, one row per ApiRequestHistoryData with its URL,
 * formatted start and end times, duration and status. The list is given at construction or
 * replaced through setData, which redraws every row. A null list yields zero rows. The date
 * formatter is built lazily on the first bind because the adapter gets a Context only from a view.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.vo.ApiRequestHistoryData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ApiReqHistoryAdapter extends RecyclerView.Adapter<ApiReqHistoryAdapter.ReqHistoryViewHolder> {

	ArrayList<ApiRequestHistoryData> listReqHistory;
	SimpleDateFormat dateFormat;

	public ApiReqHistoryAdapter(ArrayList<ApiRequestHistoryData> listReqHistory) {
		this.listReqHistory = listReqHistory;
	}

	public ArrayList<ApiRequestHistoryData> getListReqHistory() {
		return listReqHistory;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and notifyDataSetChanged rebinds all rows
	 * because no narrower change range is known.
	 */
	public void setData(ArrayList<ApiRequestHistoryData> listReqHistroy){
		this.listReqHistory = listReqHistroy;
		notifyDataSetChanged();
	}

	@Override
	public ReqHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.listview_api_req_history, viewGroup, false);
		return new ReqHistoryViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ReqHistoryViewHolder reqHistoryViewHolder, int i) {
		ApiRequestHistoryData rh = listReqHistory.get(reqHistoryViewHolder.getAdapterPosition());
		reqHistoryViewHolder.tvReqUrl.setText("URL: "+ rh.getUrl());
		// Created once and reused for every later row; the pattern gives day/month/year with a
		// 12-hour clock and an AM/PM marker.
		if(dateFormat == null) {
			dateFormat = DateUtil.getSimpleDateFormat(reqHistoryViewHolder.itemView.getContext(), "dd/MM/yyyy hh:mm:ss a");
		}
		reqHistoryViewHolder.tvReqStartTime.setText("Start Time: "+DateUtil.formatDateTime(dateFormat, rh.getStartTime()));
		reqHistoryViewHolder.tvReqEndTime.setText("End Time: "+DateUtil.formatDateTime(dateFormat, rh.getEndTime()));
		reqHistoryViewHolder.tvTtlReqTime.setText("Duration: "+DateUtil.getDiffInSeconds(rh.getEndTime(), rh.getStartTime()));

		// Only a status of C, in either case, counts as completed; any other value, null included,
		// shows Failed in red.
		if("C".equalsIgnoreCase(rh.getReqStatus())) {
			reqHistoryViewHolder.tvReqStatus.setText("Status: Completed");
		} else {
			SpannableString span1 = new SpannableString("Failed");
			// The red span covers only the word Failed, so the Status: prefix keeps the default
			// colour after concatenation.
			span1.setSpan(new ForegroundColorSpan(Color.RED), 0, span1.length(), 0);
			reqHistoryViewHolder.tvReqStatus.setText(TextUtils.concat("Status: ", span1));
		}
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's app id as the item id, falling back to 0 when no list is set.
		return (listReqHistory != null) ? listReqHistory.get(position).getAppId() : 0;
	}

	@Override
	public int getItemCount() {
		return (listReqHistory != null) ? listReqHistory.size() : 0;
	}

	public class ReqHistoryViewHolder extends RecyclerView.ViewHolder {
		TextView tvReqUrl, tvReqStartTime, tvReqEndTime, tvTtlReqTime, tvReqStatus;

		public ReqHistoryViewHolder(View itemView) {
			super(itemView);
			this.tvReqUrl = (TextView) itemView.findViewById(R.id.tvReqUrl);
			this.tvReqStartTime = (TextView) itemView.findViewById(R.id.tvReqStartTime);
			this.tvReqEndTime = (TextView) itemView.findViewById(R.id.tvReqEndTime);
			this.tvTtlReqTime = (TextView) itemView.findViewById(R.id.tvTtlReqTime);
			this.tvReqStatus = (TextView) itemView.findViewById(R.id.tvReqStatus);
		}
	}
}
