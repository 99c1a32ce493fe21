/*
 * Builds ApiRequestFactory objects for Dagger dependency injection. It holds one Provider for each
 * of the five constructor dependencies and resolves them only when an instance is requested. get()
 * takes the current value from every provider and passes them in order to newInstance, which calls
 * the constructor directly. create wraps a set of providers in a new factory. The only state is
 * the final provider fields, fixed at construction.
 */
package com.stripe.stripeterminal.internal.common.api;

import com.stripe.core.transaction.SettingsRepository;
import com.stripe.core.transaction.TransactionRepository;
import com.stripe.jvmcore.terminal.api.PosInfoFactory;
import com.stripe.stripeterminal.internal.common.LocationHandler;
import com.stripe.stripeterminal.internal.common.TerminalStatusManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiRequestFactory_Factory implements Factory<ApiRequestFactory> {
  private final Provider<PosInfoFactory> posInfoFactoryProvider;

  private final Provider<LocationHandler> locationHandlerProvider;

  private final Provider<TerminalStatusManager> statusManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TransactionRepository> transactionRepositoryProvider;

  public ApiRequestFactory_Factory(Provider<PosInfoFactory> posInfoFactoryProvider,
      Provider<LocationHandler> locationHandlerProvider,
      Provider<TerminalStatusManager> statusManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    this.posInfoFactoryProvider = posInfoFactoryProvider;
    this.locationHandlerProvider = locationHandlerProvider;
    this.statusManagerProvider = statusManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.transactionRepositoryProvider = transactionRepositoryProvider;
  }

  @Override
  public ApiRequestFactory get() {
    // Every call asks each provider again and builds a new ApiRequestFactory, so whether
    // dependencies are shared between instances depends on how each provider is scoped, not on
    // this class.
    return newInstance(posInfoFactoryProvider.get(), locationHandlerProvider.get(), statusManagerProvider.get(), settingsRepositoryProvider.get(), transactionRepositoryProvider.get());
  }

  public static ApiRequestFactory_Factory create(
      Provider<PosInfoFactory> posInfoFactoryProvider,
      Provider<LocationHandler> locationHandlerProvider,
      Provider<TerminalStatusManager> statusManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TransactionRepository> transactionRepositoryProvider) {
    return new ApiRequestFactory_Factory(posInfoFactoryProvider, locationHandlerProvider, statusManagerProvider, settingsRepositoryProvider, transactionRepositoryProvider);
  }

  /**
   * Lets callers pass already-built dependencies without going through providers. The argument
   * order must match the ApiRequestFactory constructor, and get() relies on the same order.
   */
  public static ApiRequestFactory newInstance(PosInfoFactory posInfoFactory,
      LocationHandler locationHandler, TerminalStatusManager statusManager,
      SettingsRepository settingsRepository, TransactionRepository transactionRepository) {
    return new ApiRequestFactory(posInfoFactory, locationHandler, statusManager, settingsRepository, transactionRepository);
  }
}
