package com.elvania.imenu4u.pos.commonapp.common.util;

/**
 * Shared by the classes that schedule the app's alarms (CommonServiceManager and its subclasses).
 * The alarm names and request codes are given where each alarm is set.
 */
public interface AlarmServiceConstants {
}
