/*
 * Lists the normal menu's category groups, loaded from local storage, in a drag-sortable
 * RecyclerView. One name field either adds a group or renames the group picked by its edit icon.
 * Saves and deletes run as background tasks through CategoryGroupMediator, and the adapter's list
 * is updated only when the call succeeds. A delete first asks for confirmation through
 * POSAlertDialog, whose answer comes back in onDialogButtonClicked. Dropping a dragged row resets
 * the sequences of the whole list, and each successful change broadcasts "catGroupUpdates".
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.common.task.RestoCommonTask;
import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCategoryGroupService;
import com.elvania.imenu4u.pos.commonapp.ui.CommonFragment;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.util.AppLoggingUtility;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.CategoryGroupData;
import com.elvania.imenu4u.pos.posapp.mediators.CategoryGroupMediator;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.imenu4u.pos.posapp.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;

import java.util.ArrayList;

/**
 * Category groups of the normal menu (opened from the menu setup): add, rename and delete a group,
 * and drag the groups into the order the menu shows them. Every change is sent to the cloud, and
 * the category list is told to build itself again ("catGroupUpdates").
 */
public class MenuSetupCatGroupListFragment extends CommonFragment {

	CatGroupAdapter adapter;
	/** The group being renamed; null while a new group is being added. */
	CategoryGroupData catGroup2Edit;
	/**
	 * Holds the group waiting for delete confirmation; it is cleared only after a successful
	 * delete.
	 */
	CategoryGroupData catGroup2Delete;

	public static MenuSetupCatGroupListFragment getInstance() {
		return new MenuSetupCatGroupListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menusetup_catgrouplist, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		RecyclerView rvCatGroups = rootView.findViewById(R.id.rvCatGroups);
		rvCatGroups.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The same adapter drives both the list and the drag callback, so drags reorder the
		// adapter's own list.
		adapter = new CatGroupAdapter(new LocalCategoryGroupService(getActivity()).getCatGroupList("N", true));
		new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter)).attachToRecyclerView(rvCatGroups);
		rvCatGroups.setAdapter(adapter);

		rootView.findViewById(R.id.btnSaveCatGroup).setOnClickListener(v -> saveCatGroup());
		rootView.findViewById(R.id.btnCloseForm).setOnClickListener(v -> {
			AndroidAppUtil.hideKeyboard(getActivity());
			((CommonActivity4SetupWizard) getActivity()).closeRightDrawer(MenuSetupCatGroupListFragment.this);
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitle4TabPhoneFromFragment(getString(R.string.lblManageCatGroups));
	}

	private void saveCatGroup() {
		EditText etCatGroupName = rootView.findViewById(R.id.etCatGroupName);
		String groupName = etCatGroupName.getText().toString().trim();
		etCatGroupName.setError(null);
		if (AppUtil.isBlankCheckNullStr(groupName)) {
			POSAndroidAppUtil.setValidationError(etCatGroupName, "Please enter the group name.");
			return;
		}
		// When renaming, the picked group itself is changed and saved, so the adapter's entry
		// shows the new name once the save refreshes the list.
		CategoryGroupData catGroupData = catGroup2Edit;
		if (catGroupData == null) {
			catGroupData = new CategoryGroupData();
			catGroupData.setRestaurantId(RestoAppCache.getAppConfig(getActivity()).getRestaurantId());
			// A new group goes after the existing ones: with 3 groups listed, it gets sequence 4.
			catGroupData.setSequence(adapter.getItemCount() + 1);
		}
		catGroupData.setGroupName(groupName);
		AndroidAppUtil.hideKeyboard(getActivity());
		new SaveCatGroupTask(getActivity(), catGroupData).execute();
	}

	private void onCatGroupsChanged() {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("catGroupUpdates"));
	}

	@Override
	public void onDialogButtonClicked(boolean okClicked) {
		// Only OK on a pending delete starts the task. The dialog action is reset on either answer
		// so that a later dialog is not taken for a delete.
		if (okClicked && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteRecord && catGroup2Delete != null) {
			new DeleteCatGroupTask(getActivity(), catGroup2Delete).execute();
		}
		currentDialogAction = 0;
	}

	public class CatGroupAdapter extends RecyclerView.Adapter<CatGroupAdapter.CatGroupHolder> implements ItemTouchHelperAdapter {
		private final ArrayList<CategoryGroupData> list;

		public CatGroupAdapter(ArrayList<CategoryGroupData> list) {
			// A null list from the service becomes an empty one, so the item count and appends
			// still work.
			this.list = list != null ? list : new ArrayList<CategoryGroupData>();
		}

		@Override
		public CatGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CatGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_catgroup, parent, false));
		}

		@Override
		public void onBindViewHolder(CatGroupHolder holder, int position) {
			holder.tvCatGroupName.setText(list.get(holder.getAdapterPosition()).getGroupName());
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			// Moves the row's entry within the list itself. For example, moving position 0 to 2 in
			// [A, B, C] removes A to give [B, C], then inserts it at 2 to give [B, C, A].
			// Sequences are not saved here but when the drag ends.
			list.add(toPosition, list.remove(fromPosition));
			notifyItemMoved(fromPosition, toPosition);
			return true;
		}

		/**
		 * Swiping does nothing; rows leave the list through the delete icon.
		 */
		@Override
		public void onItemDismiss(int position) {
		}

		public class CatGroupHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
			TextView tvCatGroupName;

			public CatGroupHolder(View itemView) {
				super(itemView);
				tvCatGroupName = itemView.findViewById(R.id.tvCatGroupName);
				ImageView ivEditCatGroup = itemView.findViewById(R.id.ivEditCatGroup);
				ImageView ivDeleteCatGroup = itemView.findViewById(R.id.ivDeleteCatGroup);
				ivEditCatGroup.setOnClickListener(v -> {
					// A row that is being removed or not yet laid out has no position, so clicks
					// on it are ignored.
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}
					// Picking a row switches the form to rename mode and fills the name field;
					// saving then updates this group.
					catGroup2Edit = list.get(getAdapterPosition());
					((EditText) rootView.findViewById(R.id.etCatGroupName)).setText(catGroup2Edit.getGroupName());
				});
				ivDeleteCatGroup.setOnClickListener(v -> {
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}
					catGroup2Delete = list.get(getAdapterPosition());
					// The dialog action is recorded so that onDialogButtonClicked knows the answer
					// is for a delete.
					currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteRecord;
					new POSAlertDialog(MenuSetupCatGroupListFragment.this).showDialog(getActivity(), "Do you want to delete the group " + catGroup2Delete.getGroupName() + "?",
							getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
				});
			}

			@Override
			public void onItemSelected() {
				itemView.setBackgroundColor(Color.LTGRAY);
			}

			/**
			 * Runs when a dragged row is dropped. The list, now in its new order, is passed to the
			 * mediator to reset the groups' sequences, and the category list is told to rebuild.
			 */
			@Override
			public void onItemClear() {
				itemView.setBackgroundColor(Color.TRANSPARENT);
				new CategoryGroupMediator(getActivity()).resetSequences4CategoryGroups(list);
				onCatGroupsChanged();
			}
		}
	}

	private class SaveCatGroupTask extends RestoCommonTask {
		CategoryGroupData catGroupData;
		boolean success;
		String errorMsg;

		SaveCatGroupTask(Activity activity, CategoryGroupData catGroupData) {
			super(activity, true);
			this.catGroupData = catGroupData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any failure is caught so the task still finishes; success stays false, and the
				// failure's message, if any, is shown afterwards.
				success = new CategoryGroupMediator(appContext).createOrUpdateCategoryGroup_sync(catGroupData);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, "SaveCatGroupTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The result is dropped if the fragment is gone, since its adapter and views may no
			// longer be usable.
			if (isFragmentDestroyed()) {
				return;
			}
			if (success) {
				// catGroup2Edit still tells a new group from a rename here, so it must not be
				// cleared before the task ends.
				if (catGroup2Edit == null) {
					adapter.list.add(catGroupData);
					adapter.notifyItemInserted(adapter.list.size() - 1);
				} else {
					// For a rename, the entry was changed in place, so the whole list is redrawn.
					adapter.notifyDataSetChanged();
				}
				catGroup2Edit = null;
				((EditText) rootView.findViewById(R.id.etCatGroupName)).setText("");
				onCatGroupsChanged();
			} else {
				// If the failure gave no message, a generic one is shown instead.
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}

	private class DeleteCatGroupTask extends RestoCommonTask {
		CategoryGroupData catGroupData;
		boolean success;
		String errorMsg;

		DeleteCatGroupTask(Activity activity, CategoryGroupData catGroupData) {
			super(activity, true);
			this.catGroupData = catGroupData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				success = new CategoryGroupMediator(appContext).deleteCategoryGroup_sync(catGroupData);
			} catch (Throwable t) {
				errorMsg = t.getMessage();
				AppLoggingUtility.logError(appContext, t, "DeleteCatGroupTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isFragmentDestroyed()) {
				return;
			}
			if (success) {
				// Removes the group object captured when the delete was confirmed, rather than
				// working by position.
				adapter.list.remove(catGroupData);
				adapter.notifyDataSetChanged();
				catGroup2Delete = null;
				onCatGroupsChanged();
			} else {
				new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again.");
			}
		}
	}
}
