/*
 * Supplies a new DefaultOfflineApiLevelChecker on each get through its no-argument constructor.
 */
package com.stripe.offlinemode.helpers;

import dagger.internal.Factory;

public final class DefaultOfflineApiLevelChecker_Factory implements Factory<DefaultOfflineApiLevelChecker> {
  @Override
  public DefaultOfflineApiLevelChecker get() {
    return newInstance();
  }

  public static DefaultOfflineApiLevelChecker_Factory create() {
    // Returns the single shared factory created lazily by InstanceHolder.
    return InstanceHolder.INSTANCE;
  }

  public static DefaultOfflineApiLevelChecker newInstance() {
    return new DefaultOfflineApiLevelChecker();
  }

  private static final class InstanceHolder {
    private static final DefaultOfflineApiLevelChecker_Factory INSTANCE = new DefaultOfflineApiLevelChecker_Factory();
  }
}
