package com.elvania.imenu4u.pos.commonapp.localservice;

import android.content.Context;

import com.elvania.imenu4u.pos.commonapp.common.util.AndroidAppConstants;
import com.elvania.imenu4u.pos.commonapp.common.util.DateUtil;
import com.elvania.imenu4u.pos.commonapp.db.addtionaldb.AdditionalDatabaseManager;
import com.elvania.imenu4u.pos.commonapp.util.RestoAppCache;
import com.elvania.imenu4u.pos.commonapp.vo.AppConfigData;
import com.elvania.imenu4u.pos.commonapp.vo.DeviceAuditData;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * Front-end of the device audit log (DEVICE_AUDIT_MASTER in the additional database). Audit types
 * are the codes AppLogsFragment shows ("Z" order log, "PT" payment, "D" debug, ...); the send level
 * tells RemoteDeviceAuditService when a row goes to the cloud ("P" on pull, "J" with the job,
 * "I" immediately). The debug variants are kept only while the restaurant's debug mode is on.
 */
public class LocalDeviceAuditService extends CommonLocalService implements AndroidAppConstants {

	private static final String AUDIT_TYPE_OrderLog = "Z";

	public LocalDeviceAuditService(Context context) {
		super(context);
	}

	public void createDeviceAuditEntry(String auditInfo, String auditType, String sendLevel) {
		createDeviceAuditEntry(auditInfo, auditType, 0, sendLevel);
	}

	public void createDeviceAuditEntry(String auditInfo, String auditType, int orderId, String sendLevel) {
		DeviceAuditData deviceAuditData = new DeviceAuditData();
		deviceAuditData.setOrderId(orderId);
		deviceAuditData.setAuditInfo(auditInfo);
		deviceAuditData.setAuditType(auditType);
		deviceAuditData.setSendLevel(sendLevel);
		deviceAuditData.setCreatedTime(new Date());
		AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(deviceAuditData);
	}

	public void createOrderLogs(int orderId, String auditInfo, String sendLevel) {
		createDeviceAuditEntry(auditInfo, AUDIT_TYPE_OrderLog, orderId, sendLevel);
	}

	public void createPaymentLogs(int orderId, String auditInfo, String sendLevel) {
		createDeviceAuditEntry(auditInfo, DEVICE_AUDIT_Payment, orderId, sendLevel);
	}

	public void createDeviceAuditEntry4ReaderUpdate(String auditInfo, ReaderSoftwareUpdate update) {
		createPaymentLogs(0, auditInfo + "Version: " + update.getVersion(), AUDIT_SEND_LEVEL_Pull);
	}

	public void createDebugLogs(String auditInfo, String auditType) {
		if (isDebugMode()) {
			createDeviceAuditEntry(auditInfo, auditType, 0, AUDIT_SEND_LEVEL_Pull);
		} else {
			Timber.d(auditInfo);
		}
	}

	public void createDebugOrderLogs(int orderId, String auditInfo) {
		if (isDebugMode()) {
			createOrderLogs(orderId, auditInfo, AUDIT_SEND_LEVEL_Pull);
		} else {
			Timber.d(auditInfo);
		}
	}

	public void createDebugPaymentLogs(int orderId, String auditInfo) {
		if (isDebugMode()) {
			createPaymentLogs(orderId, auditInfo, AUDIT_SEND_LEVEL_Pull);
		} else {
			Timber.d(auditInfo);
		}
	}

	/**
	 * Newest first; null when there is no entry.
	 */
	public ArrayList<DeviceAuditData> getAuditList() {
		return AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().getAuditList();
	}

	public void clearAllDeviceAuditsBeforeOneWeek() {
		AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().deleteAllDeviceAuditBeforeOneWeek(DateUtil.getStartTimeOfLast7thDay(context));
	}

	private boolean isDebugMode() {
		AppConfigData appConfig = RestoAppCache.getAppConfig(context);
		return appConfig != null && "Y".equalsIgnoreCase(appConfig.getDebugMode());
	}
}
