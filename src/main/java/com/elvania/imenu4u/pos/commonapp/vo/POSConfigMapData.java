/*
 * Plain holder for one POS configuration entry: two numeric ids, a display sequence, a name,
 * description, value and purpose, plus three more value strings named CO, DI and HD.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class POSConfigMapData {

	/**
	 * No constructor sets appId or posConfigMapId. They stay 0 until their setters are called.
	 */
	private int appId;
	private int posConfigMapId;
	private int displaySequence;
	private String appConfigName;
	private String appConfigDesc;
	private String appConfigVal;
	private String purpose;
	private String configValCO;
	private String configValDI;
	private String configValHD;
	
	

	/**
	 * Leaves every field at its Java default: 0 for the ints and null for the strings.
	 */
	public POSConfigMapData() {
		super();
	}

	/**
	 * Fills the display sequence, the text fields and all three extra value strings.
	 */
	public POSConfigMapData(int displaySequence, String appConfigName,
			String appConfigDesc, String appConfigVal, String purpose,
			String configValCO, String configValDI, String configValHD) {
		super();
		this.displaySequence = displaySequence;
		this.appConfigName = appConfigName;
		this.appConfigDesc = appConfigDesc;
		this.appConfigVal = appConfigVal;
		this.purpose = purpose;
		this.configValCO = configValCO;
		this.configValDI = configValDI;
		this.configValHD = configValHD;
	}

	/**
	 * Same as the longer constructor without the last three arguments. configValCO, configValDI
	 * and configValHD stay null.
	 */
	public POSConfigMapData(int displaySequence, String appConfigName,
			String appConfigDesc, String appConfigVal, String purpose) {
		super();
		this.displaySequence = displaySequence;
		this.appConfigName = appConfigName;
		this.appConfigDesc = appConfigDesc;
		this.appConfigVal = appConfigVal;
		this.purpose = purpose;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getPosConfigMapId() {
		return posConfigMapId;
	}

	public void setPosConfigMapId(int posConfigMapId) {
		this.posConfigMapId = posConfigMapId;
	}

	public int getDisplaySequence() {
		return displaySequence;
	}

	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}

	public String getAppConfigName() {
		return appConfigName;
	}

	public void setAppConfigName(String appConfigName) {
		this.appConfigName = appConfigName;
	}

	public String getAppConfigDesc() {
		return appConfigDesc;
	}

	public void setAppConfigDesc(String appConfigDesc) {
		this.appConfigDesc = appConfigDesc;
	}

	public String getAppConfigVal() {
		return appConfigVal;
	}

	public void setAppConfigVal(String appConfigVal) {
		this.appConfigVal = appConfigVal;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getConfigValCO() {
		return configValCO;
	}

	public void setConfigValCO(String configValCO) {
		this.configValCO = configValCO;
	}

	public String getConfigValDI() {
		return configValDI;
	}

	public void setConfigValDI(String configValDI) {
		this.configValDI = configValDI;
	}

	public String getConfigValHD() {
		return configValHD;
	}

	public void setConfigValHD(String configValHD) {
		this.configValHD = configValHD;
	}
	
	
}
