/*
 * Holds the steps of a reader software update as LiveData flags and derives the update screen's
 * button, description and disclaimer state from them. Each change to the finished-fetch,
 * started-install, finished-install or found-update source reruns updateTexts, which recomputes
 * all five derived values together and writes only those that differ. Because updateTexts uses
 * setValue, the source flags must be changed on the main thread.
 */
package com.elvania.imenu4u.pos.posapp.ui.cardswipe;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvania.imenu4u.iserve4u.R;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

/**
 * State of the reader update screen: the reader it was opened for, the fetch and install steps of
 * its software update, and the texts and visibilities that follow from them.
 */
public class UpdateReaderViewModel extends AndroidViewModel {

    public Reader reader;

    public final MutableLiveData<Boolean> hasStartedFetchingUpdate = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasFinishedFetchingUpdate = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasStartedInstallingUpdate = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hasFinishedInstallingUpdate = new MutableLiveData<>(false);
    public final MutableLiveData<ReaderSoftwareUpdate> readerSoftwareUpdate = new MutableLiveData<>();
    /** Install progress as a fraction from 0 to 1. */
    public final MutableLiveData<Double> progress = new MutableLiveData<>(0d);

    public final MediatorLiveData<String> checkForUpdateButtonText = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> checkForUpdateButtonVisibility = new MediatorLiveData<>();
    public final MediatorLiveData<String> checkForUpdateDescriptionText = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> checkForUpdateDescriptionVisibility = new MediatorLiveData<>();
    public final MediatorLiveData<Boolean> installDisclaimerVisibility = new MediatorLiveData<>();

    public UpdateReaderViewModel(@NonNull Application application) {
        super(application);
        // Each of the five mediators registers every source with the same callback, so whichever
        // mediator is observed keeps all derived values current. A MediatorLiveData listens to its
        // sources only while it has active observers. With several of them observed, one source
        // change runs updateTexts once per active mediator, and setIfChanged stops the repeats
        // from emitting again.
        LiveData<?>[] sources = {hasFinishedFetchingUpdate, hasStartedInstallingUpdate, hasFinishedInstallingUpdate, readerSoftwareUpdate};
        for (LiveData<?> source : sources) {
            checkForUpdateButtonText.addSource(source, value -> updateTexts());
            checkForUpdateButtonVisibility.addSource(source, value -> updateTexts());
            checkForUpdateDescriptionText.addSource(source, value -> updateTexts());
            checkForUpdateDescriptionVisibility.addSource(source, value -> updateTexts());
            installDisclaimerVisibility.addSource(source, value -> updateTexts());
        }
    }

    /**
     * Before the fetch the button offers the check; once an update is found it offers the install,
     * and it goes away while the update installs.
     */
    private void updateTexts() {
        // Example: after a fetch that found an update and before any install, the button offers
        // the install and is visible, the description names the version and is shown, and the
        // disclaimer is hidden. Once the install has started and finished, the button hides, the
        // description shows again because installing is false, and the disclaimer stays visible
        // while the started flag is true.
        boolean fetched = Boolean.TRUE.equals(hasFinishedFetchingUpdate.getValue());
        boolean installing = Boolean.TRUE.equals(hasStartedInstallingUpdate.getValue())
                && !Boolean.TRUE.equals(hasFinishedInstallingUpdate.getValue());
        ReaderSoftwareUpdate update = readerSoftwareUpdate.getValue();

        String buttonText = getApplication().getString(fetched && update != null ? R.string.lblInstallReaderUpdate : R.string.lblCheckReaderUpdate);
        setIfChanged(checkForUpdateButtonText, buttonText);
        setIfChanged(checkForUpdateButtonVisibility, !installing && !Boolean.TRUE.equals(hasFinishedInstallingUpdate.getValue()));

        // Stays empty until a fetch has finished.
        String description = "";
        if (fetched) {
            description = update != null
                    ? getApplication().getString(R.string.msgReaderUpdateAvailable, update.getVersion())
                    : getApplication().getString(R.string.msgReaderUpToDate);
        }
        setIfChanged(checkForUpdateDescriptionText, description);
        setIfChanged(checkForUpdateDescriptionVisibility, fetched && !installing);
        setIfChanged(installDisclaimerVisibility, Boolean.TRUE.equals(hasStartedInstallingUpdate.getValue()));
    }

    private static <T> void setIfChanged(MutableLiveData<T> liveData, T value) {
        // A null current value always takes the new one, so the first run fills every mediator.
        // After that, equal values are skipped, which spares observers a repeat emission.
        if (liveData.getValue() == null || !liveData.getValue().equals(value)) {
            liveData.setValue(value);
        }
    }
}
