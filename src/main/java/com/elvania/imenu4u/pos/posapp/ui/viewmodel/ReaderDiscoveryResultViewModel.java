/*
 * Combines the card readers found over USB and over Bluetooth into one observable list. It also
 * holds discovery start and stop flags and a reader event action string.
 */
package com.elvania.imenu4u.pos.posapp.ui.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.stripe.stripeterminal.external.models.Reader;

import java.util.ArrayList;
import java.util.List;

public class ReaderDiscoveryResultViewModel extends ViewModel {

    public final MutableLiveData<List<Reader>> usbReaders = new MutableLiveData<>();
    public final MutableLiveData<List<Reader>> bluetoothReaders = new MutableLiveData<>();
    public MediatorLiveData<List<Reader>> mergedReaderList = new MediatorLiveData<>();

    public final MutableLiveData<Boolean> startDiscovery = new MutableLiveData<>();
    public final MutableLiveData<Boolean> discoveryStopped = new MutableLiveData<>();
    String readerEventAction;
    public ReaderDiscoveryResultViewModel() {
        // A change in either source rebuilds the merged list from the current values of both, so a
        // Bluetooth update keeps the USB readers already found.
        mergedReaderList.addSource(usbReaders, value -> mergeList());
        mergedReaderList.addSource(bluetoothReaders, value -> mergeList());
    }

    /**
     * USB readers come first, then Bluetooth readers. A null or empty source adds nothing, so with
     * neither set the merged value is an empty list, not null.
     */
    private void mergeList() {
        List<Reader> usb = usbReaders.getValue();
        List<Reader> bluetooth = bluetoothReaders.getValue();

        List<Reader> result = new ArrayList<>();
        if (usb != null && !usb.isEmpty()) {
            result.addAll(usb);
        }

        if (bluetooth != null && !bluetooth.isEmpty()) {
            result.addAll(bluetooth);
        }

        mergedReaderList.setValue(result);
    }

    public String getReaderEventAction() {
        return readerEventAction;
    }

    public void setReaderEventAction(String readerEventAction) {
        this.readerEventAction = readerEventAction;
    }
}
