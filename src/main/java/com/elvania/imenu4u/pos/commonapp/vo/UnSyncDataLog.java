/*
 * Plain record pairing an object UID with a sync data type, an app id and a creation time, with no
 * logic beyond getters and setters.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class UnSyncDataLog {
    private int appId;
    private String syncDataType;
    private String objectUID;
    private long createdTime;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    /**
     * Reads 0 if never set.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getObjectUID() {
        return objectUID;
    }

    public void setObjectUID(String objectUID) {
        this.objectUID = objectUID;
    }

}
