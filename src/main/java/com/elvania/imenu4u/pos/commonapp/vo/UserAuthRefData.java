/*
 * Plain holder linking a user id and staff type to an authorization group, an authorization code
 * and a default access value, with no logic beyond getters and setters.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class UserAuthRefData {
    private int linkId;
    private int userId;
    private String staffType;
    /**
     * authGroup and authCode start null, while defaultAccessVal starts as "N", so a new instance
     * reports "N" until setDefaultAccessVal is called. That setter also accepts null.
     */
    private String authGroup = null;
    private String authCode = null;
    private String  defaultAccessVal = "N";
    
    public String getAuthCode() {
        return authCode;
    }
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
    public String getDefaultAccessVal() {
		return defaultAccessVal;
	}
	public void setDefaultAccessVal(String defaultAccessVal) {
		this.defaultAccessVal = defaultAccessVal;
	}
	public String getAuthGroup() {
        return authGroup;
    }
    public void setAuthGroup(String authGroup) {
        this.authGroup = authGroup;
    }
    public int getLinkId() {
        return linkId;
    }
    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }
    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    public String getStaffType() {
        return staffType;
    }
    public void setStaffType(String staffType) {
        this.staffType = staffType;
    }
    
}
