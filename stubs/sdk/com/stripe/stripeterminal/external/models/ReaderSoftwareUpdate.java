// Stand-in for the Stripe Terminal Android SDK 2.x (com.stripe:stripeterminal, not served):
// a software update available for a reader.
package com.stripe.stripeterminal.external.models;

import java.util.Date;
import java.util.List;

public class ReaderSoftwareUpdate {

    private final String version;
    private final String settingsVersion;
    private final String keyProfileName;
    private final Date requiredAt;
    private final String timeEstimate;
    private final List<String> components;
    private final boolean onlyInstallRequiredUpdates;
    private final boolean hasConfigUpdate;
    private final boolean hasFirmwareUpdate;
    private final boolean hasIncrementalUpdate;
    private final boolean hasKeyUpdate;

    public ReaderSoftwareUpdate(String version, String settingsVersion, String keyProfileName, Date requiredAt,
                                String timeEstimate, List<String> components, boolean onlyInstallRequiredUpdates,
                                boolean hasConfigUpdate, boolean hasFirmwareUpdate, boolean hasIncrementalUpdate,
                                boolean hasKeyUpdate) {
        this.version = version;
        this.settingsVersion = settingsVersion;
        this.keyProfileName = keyProfileName;
        this.requiredAt = requiredAt;
        this.timeEstimate = timeEstimate;
        this.components = components;
        this.onlyInstallRequiredUpdates = onlyInstallRequiredUpdates;
        this.hasConfigUpdate = hasConfigUpdate;
        this.hasFirmwareUpdate = hasFirmwareUpdate;
        this.hasIncrementalUpdate = hasIncrementalUpdate;
        this.hasKeyUpdate = hasKeyUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getSettingsVersion() {
        return settingsVersion;
    }

    public String getKeyProfileName() {
        return keyProfileName;
    }

    public Date getRequiredAt() {
        return requiredAt;
    }

    public String getTimeEstimate() {
        return timeEstimate;
    }

    public List<String> getComponents() {
        return components;
    }

    public boolean getOnlyInstallRequiredUpdates() {
        return onlyInstallRequiredUpdates;
    }

    public boolean hasConfigUpdate() {
        return hasConfigUpdate;
    }

    public boolean hasFirmwareUpdate() {
        return hasFirmwareUpdate;
    }

    public boolean hasIncrementalUpdate() {
        return hasIncrementalUpdate;
    }

    public boolean hasKeyUpdate() {
        return hasKeyUpdate;
    }
}
