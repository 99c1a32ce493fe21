/*
 * Shows a bottom-sheet grid of apps that can share an order text, built from the activities that
 * handle a plain-text ACTION_SEND. showDialogFragment passes the text in the arguments, and
 * onActivityCreated reads it, loads the current order and fills the grid. Tapping an app starts a
 * share aimed at that app. The default SMS app gets an smsto intent addressed to the current
 * order's phone number, and every other app gets an explicit ACTION_SEND to its own activity. The
 * sheet opens fully expanded and closes by its close button or a tap outside.
 */
package com.elvania.imenu4u.pos.posapp.ui.activityfragments;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.commonapp.localservice.LocalCurrentOrderService;
import com.elvania.imenu4u.pos.commonapp.util.AndroidAppUtil;
import com.elvania.imenu4u.pos.commonapp.vo.OrderData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class IntentChooserBottomSheetFragment extends BottomSheetDialogFragment {

    String orderSMS;
    View parentView;
    OrderData cachedOrderData;

    /**
     * The text travels in the arguments under "orderSMS", so it is still available if the fragment
     * is recreated.
     */
    public static void showDialogFragment(FragmentActivity activity, String orderSMS) {
        IntentChooserBottomSheetFragment dialogFragment = new IntentChooserBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderSMS", orderSMS);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "Share Order SMS");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        orderSMS = bundle.getString("orderSMS");
        // The current order is read once here and used later for the SMS recipient number.
        cachedOrderData = LocalCurrentOrderService.getCurrentOrder(getActivity());

        TextView txtViewTitle = (TextView) parentView.findViewById(R.id.txtViewHeaderTitle);
        txtViewTitle.setText("Share Order SMS");

        RecyclerView recyclerView = parentView.findViewById(R.id.rvMoreOptions);
        // The grid uses three columns by default and six when AndroidAppUtil reports an 18-inch
        // tablet.
        int spanCount = 3;
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
            spanCount = 6;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);


        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, orderSMS);
        intent.setType("text/plain");

        // The query uses the same plain-text send intent as the later share, so only apps that
        // accept it are listed.
        List<ResolveInfo> infoList = getActivity().getPackageManager().queryIntentActivities(intent,0);
        MoreOptionListAdapter adapter = new MoreOptionListAdapter(infoList);
        recyclerView.setAdapter(adapter);

        View closeButton = parentView.findViewById(R.id.btnQuitPopup);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Adapter over the resolved activities. Each row is one button labelled with that app's name
     * and icon.
     */
    public class MoreOptionListAdapter extends RecyclerView.Adapter<MoreOptionListAdapter.MoreOptionHolder> {

        private List<ResolveInfo> listOptions;

        public MoreOptionListAdapter(List<ResolveInfo> listOptions) {
            this.listOptions = listOptions;
        }

        public class MoreOptionHolder extends RecyclerView.ViewHolder {
            Button btnMoreOption;
            View row;
            public MoreOptionHolder(View itemView) {
                super(itemView);
                this.btnMoreOption = (Button) itemView.findViewById(R.id.btnMoreOption);
                this.row = itemView;
                btnMoreOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // getAdapterPosition gives the entry for the row tapped now, not the one
                        // bound when the holder was created.
                        ActivityInfo info = listOptions.get(getAdapterPosition()).activityInfo;
                        Intent intent = null;

                        // The package is compared, ignoring case, with the system's default SMS
                        // app. On a match the share uses ACTION_SENDTO with an smsto URI, so that
                        // app opens a message to the order's phone number with the text as
                        // sms_body.
                        if(info.packageName.equalsIgnoreCase(Telephony.Sms.getDefaultSmsPackage(getActivity()))) {
                            intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("smsto:" + cachedOrderData.getPhoneNumber()));
                            intent.putExtra("sms_body", orderSMS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setPackage(info.packageName);
                        } else {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, orderSMS);
                            intent.setType("text/plain");

                            // Other apps are targeted by an explicit component, built from the
                            // package and activity name found by the query, so no system chooser
                            // appears.
                            final ComponentName name = new ComponentName(info.packageName, info.name);

                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(name);

                        }
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public MoreOptionHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_share_intent, viewGroup, false);
            return new MoreOptionHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MoreOptionHolder moreOptionHolder, int position) {
            // The label and icon are loaded through the package manager for each resolved
            // activity.
            ResolveInfo info = listOptions.get(moreOptionHolder.getAdapterPosition());
            moreOptionHolder.btnMoreOption.setText(info.loadLabel(getActivity().getPackageManager()));
            moreOptionHolder.btnMoreOption.setCompoundDrawablesWithIntrinsicBounds(null, info.loadIcon(getActivity().getPackageManager()), null, null);
        }

        @Override
        public int getItemCount() {
            return listOptions.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The sheet supplies the container, and onShow relies on this
        // view's parent being the bottom sheet.
        parentView = inflater.inflate(R.layout.dialog_moreoptions, null);
        return parentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This last call decides touch-outside behaviour, so a tap outside the sheet closes it.
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The parent of the inflated view is the sheet container, and its
                // CoordinatorLayout behavior controls the sheet. STATE_EXPANDED shows the whole
                // grid at once instead of the peek height, and hideable lets the sheet be dragged
                // down out of view.
                View bottomSheet = (View) parentView.getParent();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

                if (behavior != null && behavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                    ((BottomSheetBehavior) behavior).setHideable(true);
                }
            }
        });
        return dialog;
    }
}
