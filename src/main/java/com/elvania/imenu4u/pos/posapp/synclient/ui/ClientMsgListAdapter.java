/*
 * RecyclerView adapter that lists client queue messages, using a null entry as a loading row for
 * paging. addProgressBar appends that null row. addMessages replaces the last row with the next
 * page. New messages are inserted at the top, and updated ones replace the row with the same queue
 * id. Null rows use view type 3 and inflate the progress layout, while messages use type 1 and
 * show message details.
 */
package com.elvania.imenu4u.pos.posapp.synclient.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.syncclient.service.ClientQueueMessageData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClientMsgListAdapter extends RecyclerView.Adapter<ClientMsgListAdapter.ClientMsgViewHolder> {
	Context context;
	/**
	 * The caller's list is used directly, so changes made by this adapter and by the caller affect
	 * the same list.
	 */
	ArrayList<ClientQueueMessageData> listMsg;

	SimpleDateFormat dateFormat;

	public ClientMsgListAdapter(Context context, ArrayList<ClientQueueMessageData> listMsg){
		this.context = context;
		this.listMsg = listMsg;		
		 dateFormat = DateUtil.getDateTimeFormatterWithMillisecond(context);
	}

	public void addProgressBar() {
		listMsg.add(null);
		notifyItemInserted(listMsg.size() - 1);
	}

	public void addMessages(ArrayList<ClientQueueMessageData> listMessages) {
		if(listMessages!=null) {
			int lastItemInserted = 0;
			// The last row is removed without checking that it is the null progress row, so this
			// expects an earlier addProgressBar call.
			if(listMsg.size() > 0) {
				lastItemInserted = listMsg.size() - 1;
				listMsg.remove(lastItemInserted);
				notifyItemRemoved(lastItemInserted);
			}
			// The new rows start where the list ends now: appending 3 rows to 5 existing (progress
			// row already removed) inserts 5..7.
			lastItemInserted = listMsg.size();
			listMsg.addAll(listMessages);
			notifyItemRangeInserted(lastItemInserted, listMessages.size());
		}
	}

	public void addClientQueueMessageData(ClientQueueMessageData messageData){
			listMsg.add(0, messageData);
			notifyItemInserted(0);
	}

	/**
	 * Matches on messageQueueId, skips null progress rows, and replaces only the first match. If
	 * no row matches, nothing changes.
	 */
	public void updateClientQueueMessageData(ClientQueueMessageData messageData){
		int size = listMsg.size();
		for(int i=0; i < size; i++){
			if(listMsg.get(i) != null && listMsg.get(i).getMessageQueueId() == messageData.getMessageQueueId()) {
				listMsg.set(i, messageData);
				notifyItemChanged(i);
				break;
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return listMsg.get(position) ==  null ? 3 : 1;
	}

	@Override
	public ClientMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=null;
		if (viewType == 3) {
			view =LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_progressbar,null);
			return new ClientMsgViewHolder(view);
		}
		view =LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_client_msg,null);
		return new ClientMsgViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ClientMsgViewHolder clientMsgViewHolder, int position) {
		if (clientMsgViewHolder.getItemViewType() == 1) {
			// The holder's current adapter position is used to read the item instead of the
			// position argument.
			ClientQueueMessageData clientQueueMessageData = listMsg.get(clientMsgViewHolder.getAdapterPosition());
			if("Y".equalsIgnoreCase(clientQueueMessageData.getDeletedFlag())){
				clientMsgViewHolder.row.setBackgroundColor(clientMsgViewHolder.row.getResources().getColor(R.color.cartBgColor));
			}else{
				clientMsgViewHolder.row.setBackgroundColor(Color.WHITE);
			}

			clientMsgViewHolder.tvMsgInfo.setText("GM ID: "+clientQueueMessageData.getGmid());
			clientMsgViewHolder.tvMsgInfo.append("\nActual Msg Time: "+dateFormat.format(new Date(clientQueueMessageData.getMessageTime())));
			clientMsgViewHolder.tvMsgInfo.append("\nArrived at: "+dateFormat.format(new Date(clientQueueMessageData.getCreatedTime())));
			// The difference between when the message was stored and when it was created. For
			// example, a message time of 1000 and a created time of 1250 shows 250.
			clientMsgViewHolder.tvMsgInfo.append("\nArrived time(ms): "+(clientQueueMessageData.getCreatedTime() - clientQueueMessageData.getMessageTime()));
			if("Y".equalsIgnoreCase(clientQueueMessageData.getDeletedFlag())){
				// Shown only for deleted rows, as the milliseconds between creation and deletion.
				clientMsgViewHolder.tvMsgInfo.append("\nDeleted Time(ms): "+(clientQueueMessageData.getDeletedTime() - clientQueueMessageData.getCreatedTime()));
			}
			// Only an explicit "N" adds this line, and any other value adds nothing.
			if("N".equalsIgnoreCase(clientQueueMessageData.getMessagePublished())){
				clientMsgViewHolder.tvMsgInfo.append("\nMessage Published: No");
			}
			clientMsgViewHolder.tvMsg.setText("Message:"+clientQueueMessageData.getMessage());
		}
	}

	@Override
	public long getItemId(int position) {
		// The progress row has no message, so its id is 0.
		if(listMsg == null || listMsg.get(position) == null){
			return 0;
		}
		return listMsg.get(position).getMessageQueueId();
	}

	@Override
	public int getItemCount() {
		return listMsg != null ? listMsg.size() : 0;
	}

	/**
	 * Used for both view types. The text views are only touched for type 1, so the progress layout
	 * does not need them.
	 */
	public class ClientMsgViewHolder extends RecyclerView.ViewHolder {
		View row;
		TextView tvMsg;
		TextView tvMsgInfo;

		public ClientMsgViewHolder(View itemView) {
			super(itemView);
			this.row = itemView;
			tvMsg = (TextView) itemView.findViewById(R.id.tvMsg);
			tvMsgInfo = (TextView) itemView.findViewById(R.id.tvMsgInfo);
		}
	}
}
