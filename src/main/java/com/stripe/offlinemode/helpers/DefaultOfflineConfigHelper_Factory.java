/*
 * Supplies DefaultOfflineConfigHelper instances for injection. get takes a settings repository,
 * offline repository, proxy offline listener and active reader config repository from their
 * providers. It passes them to newInstance, which calls the helper's constructor. create builds
 * the factory from those four providers.
 */
package com.stripe.offlinemode.helpers;

import com.stripe.core.transaction.SettingsRepository;
import com.stripe.jvmcore.device.ActiveReaderConfigRepository;
import com.stripe.offlinemode.storage.OfflineRepository;
import com.stripe.stripeterminal.internal.common.callable.ProxyOfflineListener;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultOfflineConfigHelper_Factory implements Factory<DefaultOfflineConfigHelper> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<OfflineRepository> offlineRepositoryProvider;

  private final Provider<ProxyOfflineListener> proxyOfflineListenerProvider;

  private final Provider<ActiveReaderConfigRepository> activeReaderConfigRepositoryProvider;

  /**
   * Stores the four providers without calling them, so nothing is resolved until get runs.
   */
  public DefaultOfflineConfigHelper_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<OfflineRepository> offlineRepositoryProvider,
      Provider<ProxyOfflineListener> proxyOfflineListenerProvider,
      Provider<ActiveReaderConfigRepository> activeReaderConfigRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.offlineRepositoryProvider = offlineRepositoryProvider;
    this.proxyOfflineListenerProvider = proxyOfflineListenerProvider;
    this.activeReaderConfigRepositoryProvider = activeReaderConfigRepositoryProvider;
  }

  @Override
  public DefaultOfflineConfigHelper get() {
    // Each get resolves all four providers and builds a new helper; the arguments follow the
    // constructor's parameter order.
    return newInstance(settingsRepositoryProvider.get(), offlineRepositoryProvider.get(), proxyOfflineListenerProvider.get(), activeReaderConfigRepositoryProvider.get());
  }

  public static DefaultOfflineConfigHelper_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<OfflineRepository> offlineRepositoryProvider,
      Provider<ProxyOfflineListener> proxyOfflineListenerProvider,
      Provider<ActiveReaderConfigRepository> activeReaderConfigRepositoryProvider) {
    return new DefaultOfflineConfigHelper_Factory(settingsRepositoryProvider, offlineRepositoryProvider, proxyOfflineListenerProvider, activeReaderConfigRepositoryProvider);
  }

  /**
   * Calls the constructor directly, so no null check is applied to the result.
   */
  public static DefaultOfflineConfigHelper newInstance(SettingsRepository settingsRepository,
      OfflineRepository offlineRepository, ProxyOfflineListener proxyOfflineListener,
      ActiveReaderConfigRepository activeReaderConfigRepository) {
    return new DefaultOfflineConfigHelper(settingsRepository, offlineRepository, proxyOfflineListener, activeReaderConfigRepository);
  }
}
