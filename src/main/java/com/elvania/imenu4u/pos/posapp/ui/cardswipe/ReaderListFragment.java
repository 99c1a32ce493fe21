/*
 * Lists discovered Stripe Terminal readers in two lists, USB and Bluetooth, fed by a
 * ReaderDiscoveryResultViewModel shared at activity scope. Observers rebuild each list's adapter
 * on every change and show a list's heading only when that list has entries. The search button
 * clears the reader lists and sets startDiscovery, then reappears when discoveryStopped turns
 * true. Each row shows the reader's serial number. Users with card reader setup access also get a
 * connect button, which passes the reader to the activity's ManageCardReaderService.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.imenu4u.pos.posapp.andservice.ManageCardReaderService;
import com.elvania.imenu4u.pos.posapp.ui.activityfragments.CommonActionBarActivity;
import com.elvania.imenu4u.pos.posapp.ui.dialogs.POSAlertDialog;
import com.elvania.imenu4u.pos.posapp.ui.viewmodel.ReaderDiscoveryResultViewModel;
import com.elvania.imenu4u.pos.posapp.util.POSAndroidAppUtil;
import com.elvania.imenu4u.pos.posapp.util.UserAuthorizationUtil;
import com.stripe.stripeterminal.external.models.Reader;

import java.util.List;

public class ReaderListFragment extends Fragment {

    public static final String TAG = "ReaderListFragment";

    Button btnSearchReaders;

    public static ReaderListFragment getInstance(Bundle args) {
        ReaderListFragment fragment = new ReaderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This factory gives an empty Bundle rather than none, so getArguments() returns non-null.
     */
    public static ReaderListFragment getInstance() {
        ReaderListFragment fragment = new ReaderListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reader_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        RecyclerView rvReaderList = (RecyclerView) view.findViewById(R.id.rvReaderList);
        RecyclerView rvUsbReaderList = (RecyclerView) view.findViewById(R.id.rvUsbReaderList);
        btnSearchReaders = (Button)view.findViewById(R.id.btnSearchReaders);

        // The model is scoped to the activity, so this fragment sees the same LiveData values as
        // anything else in that activity that uses the model.
        ReaderDiscoveryResultViewModel model = ViewModelProviders.of(requireActivity()).get(ReaderDiscoveryResultViewModel.class);

        rvReaderList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvUsbReaderList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Observing with the view lifecycle owner stops updates once this fragment's view is
        // destroyed. A fresh adapter is set on each change. A null list gives zero rows and hides
        // the USB heading.
        model.usbReaders.observe(getViewLifecycleOwner(), value -> {
            ReaderListAdapter adapter = new ReaderListAdapter(model.usbReaders.getValue());
            rvUsbReaderList.setAdapter(adapter);
            if(value == null || value.isEmpty())
                getView().findViewById(R.id.tvLblSelectUsbReader).setVisibility(View.GONE);
            else
                getView().findViewById(R.id.tvLblSelectUsbReader).setVisibility(View.VISIBLE);
        });

        // This observer works the same way as the USB one, but for Bluetooth readers and their
        // heading.
        model.bluetoothReaders.observe(getViewLifecycleOwner(), value -> {
            ReaderListAdapter adapter = new ReaderListAdapter(model.bluetoothReaders.getValue());
            rvReaderList.setAdapter(adapter);
            if(value == null || value.isEmpty())
                getView().findViewById(R.id.tvLblSelectBtReader).setVisibility(View.GONE);
            else
                getView().findViewById(R.id.tvLblSelectBtReader).setVisibility(View.VISIBLE);
        });

        // Nulling both reader lists makes their observers empty the lists and hide the headings
        // before the new discovery starts. The button stays hidden until discoveryStopped emits
        // true.
        btnSearchReaders.setOnClickListener(v -> {
            model.usbReaders.setValue(null);
            model.bluetoothReaders.setValue(null);
            model.mergedReaderList.setValue(null);
            model.startDiscovery.setValue(true);
            v.setVisibility(View.GONE);
        });

        // The search button is shown only while discovery is stopped and hidden while it runs.
        model.discoveryStopped.observe(getViewLifecycleOwner(), value -> {
            btnSearchReaders.setVisibility(value ? View.VISIBLE: View.GONE);
        });
    }

    public class ReaderListAdapter extends RecyclerView.Adapter<ReaderListAdapter.ReaderViewHolder> {

        private List<Reader> listReaders;

        public ReaderListAdapter(List<Reader> readers) {
            this.listReaders = readers;
        }

        @Override
        public ReaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_reader_list, parent, false);

            return new ReaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReaderViewHolder holder, int position) {

            // The position is read from the holder rather than from the parameter, so it reflects
            // the adapter's current position for this row.
            Reader reader = listReaders.get(holder.getAdapterPosition());
            holder.tvReaderSerialNo.setText(POSAndroidAppUtil.getReaderSerialNo(getContext(), reader.getSerialNumber(), 20));

            //Check user authorization : Set Card Reader Setup
            if(!UserAuthorizationUtil.hasAccess(getContext(), "SET_CARD_READER_SETUP"))
                holder.btnConnectReader.setVisibility(View.GONE);
            else
                holder.btnConnectReader.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which covers the null values set by the search
            // button.
            return listReaders != null ? listReaders.size() : 0;
        }

        public class ReaderViewHolder extends RecyclerView.ViewHolder {

            TextView tvReaderSerialNo;
            Button btnConnectReader;

            public ReaderViewHolder(View itemView) {
                super(itemView);
                tvReaderSerialNo = (TextView) itemView.findViewById(R.id.tvReaderSerialNo);
                btnConnectReader = (Button) itemView.findViewById(R.id.btnConnectReader);
                // The listener is attached once per holder, and it looks up the reader by the
                // holder's position at click time so that the click matches the row currently
                // bound.
                btnConnectReader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The cast requires the host to be a CommonActionBarActivity. When its
                        // service is null, an OK dialog is shown instead of connecting.
                        ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)getActivity()).manageCardReaderService;
                        if(manageCardReaderService != null) {
                            manageCardReaderService.connectReader(listReaders.get(getAdapterPosition()), true);
                        }else{
                            new POSAlertDialog().showOkDialog(getActivity(),
                                    "Card Reader Service not running.",
                                    ReaderListFragment.this.getString(R.string.lblUpdateCardReaderSoftware));
                        }
                    }
                });
            }
        }
    }
}
