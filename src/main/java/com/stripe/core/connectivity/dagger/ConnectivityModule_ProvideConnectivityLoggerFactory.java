/*
 * Supplies a ConnectivityLogger to the injection graph. The instance get reads a connectivity
 * repository, Wi-Fi configuration store, trace logger and coroutine dispatcher from their
 * providers. It passes them to the static provideConnectivityLogger, which calls
 * ConnectivityModule.INSTANCE and rejects a null result. create only wraps the four providers, and
 * the static method builds a logger from values already in hand.
 */
package com.stripe.core.connectivity.dagger;

import com.stripe.core.connectivity.ConnectivityLogger;
import com.stripe.core.connectivity.ConnectivityRepository;
import com.stripe.core.connectivity.WifiConfigurationStore;
import com.stripe.jvmcore.loggingmodels.TraceLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ConnectivityModule_ProvideConnectivityLoggerFactory implements Factory<ConnectivityLogger> {
  private final Provider<ConnectivityRepository> connectivityRepositoryProvider;

  private final Provider<WifiConfigurationStore> wifiConnectConfigurationStoreProvider;

  private final Provider<TraceLogger> traceLoggerProvider;

  private final Provider<CoroutineDispatcher> coroutineDispatcherProvider;

  /**
   * Only stores the providers; none is called until get runs, so a dependency is resolved when a
   * logger is requested, not when the factory is built.
   */
  public ConnectivityModule_ProvideConnectivityLoggerFactory(
      Provider<ConnectivityRepository> connectivityRepositoryProvider,
      Provider<WifiConfigurationStore> wifiConnectConfigurationStoreProvider,
      Provider<TraceLogger> traceLoggerProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    this.connectivityRepositoryProvider = connectivityRepositoryProvider;
    this.wifiConnectConfigurationStoreProvider = wifiConnectConfigurationStoreProvider;
    this.traceLoggerProvider = traceLoggerProvider;
    this.coroutineDispatcherProvider = coroutineDispatcherProvider;
  }

  @Override
  public ConnectivityLogger get() {
    // Calls every provider on each get, so whether callers share one logger depends on those
    // providers and the module, not on this factory.
    return provideConnectivityLogger(connectivityRepositoryProvider.get(), wifiConnectConfigurationStoreProvider.get(), traceLoggerProvider.get(), coroutineDispatcherProvider.get());
  }

  public static ConnectivityModule_ProvideConnectivityLoggerFactory create(
      Provider<ConnectivityRepository> connectivityRepositoryProvider,
      Provider<WifiConfigurationStore> wifiConnectConfigurationStoreProvider,
      Provider<TraceLogger> traceLoggerProvider,
      Provider<CoroutineDispatcher> coroutineDispatcherProvider) {
    return new ConnectivityModule_ProvideConnectivityLoggerFactory(connectivityRepositoryProvider, wifiConnectConfigurationStoreProvider, traceLoggerProvider, coroutineDispatcherProvider);
  }

  public static ConnectivityLogger provideConnectivityLogger(
      ConnectivityRepository connectivityRepository,
      WifiConfigurationStore wifiConnectConfigurationStore, TraceLogger traceLogger,
      CoroutineDispatcher coroutineDispatcher) {
    // checkNotNullFromProvides throws if the module method returns null, so a null logger is never
    // handed to an injection site.
    return Preconditions.checkNotNullFromProvides(ConnectivityModule.INSTANCE.provideConnectivityLogger(connectivityRepository, wifiConnectConfigurationStore, traceLogger, coroutineDispatcher));
  }
}
