/*
 * Holds the data for one API request: numeric request, organization, restaurant and facility ids,
 * a user name, two key strings and a map of string request parameters. It is filled through the
 * full constructor or the setters and read back through the getters, and it has no logic beyond
 * storing the values.
 */
package com.elvania.imenu4u.pos.commonapp.common.vo;

import java.util.Map;

public class ApiRequestData {

    private int requestId;
    private int organizationId;
    private int restaurantId;
    private int facilityId;
    private String userName;
    private String userIdKey;
    private String restRoomKey;

    /**
     * Has no access modifier, so code in the same package can reach this map directly as well as
     * through getReqParam. setReqParam stores the reference it is given.
     */
    Map<String,String> reqParam;
    
    /**
     * Leaves the int ids at 0 and the strings and the map null until the setters are called.
     */
    public ApiRequestData(){
    }

    /**
     * The argument order is not the field order. It runs requestId, userName, reqParam, then the
     * organization, restaurant and facility ids, then the two keys, so callers must pass them in
     * exactly this sequence.
     */
    public ApiRequestData(int requestId, String userName, Map<String, String> reqParam, int organizationId, int restaurantId, int facilityId, String userIdKey, String restRoomKey) {
        this.requestId = requestId;
        this.userName = userName;
        this.reqParam = reqParam;
        this.organizationId = organizationId;
        this.restaurantId = restaurantId;
        this.facilityId = facilityId;
        this.userIdKey = userIdKey;
        this.restRoomKey = restRoomKey;
    }
    
    public int getRequestId() {
        return requestId;
    }
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
    
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public Map<String, String> getReqParam() {
        return reqParam;
    }
    public void setReqParam(Map<String, String> reqParam) {
        this.reqParam = reqParam;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public int getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(int facilityId) {
        this.facilityId = facilityId;
    }

    public String getUserIdKey() {
        return userIdKey;
    }

    public void setUserIdKey(String userIdKey) {
        this.userIdKey = userIdKey;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public String getRestRoomKey() {
        return restRoomKey;
    }

    public void setRestRoomKey(String restRoomKey) {
        this.restRoomKey = restRoomKey;
    }
    
}
