/*
 * Supplies a StructuredEventLogger for injection. It keeps a StructuredEventLoggerModule instance
 * plus providers for an observability batch dispatcher, a clock and base search indices. get
 * resolves the three providers and calls the static provideStructuredEventLogger, which delegates
 * to that module instance and rejects a null result.
 */
package com.stripe.jvmcore.logging.dagger;

import com.stripe.jvmcore.batchdispatcher.BatchDispatcher;
import com.stripe.jvmcore.logging.BaseSearchIndicesProvider;
import com.stripe.jvmcore.logging.StructuredEventLogger;
import com.stripe.jvmcore.time.Clock;
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.ObservabilityData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StructuredEventLoggerModule_ProvideStructuredEventLoggerFactory implements Factory<StructuredEventLogger> {
  /**
   * The module is a concrete object, not a provider, so the same module instance handles every get
   * call on this factory.
   */
  private final StructuredEventLoggerModule module;

  private final Provider<BatchDispatcher<ObservabilityData>> observabilityDataBatchDispatcherProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<BaseSearchIndicesProvider> baseSearchIndicesProvider;

  /**
   * The three providers are stored unresolved; they are only called from get.
   */
  public StructuredEventLoggerModule_ProvideStructuredEventLoggerFactory(
      StructuredEventLoggerModule module,
      Provider<BatchDispatcher<ObservabilityData>> observabilityDataBatchDispatcherProvider,
      Provider<Clock> clockProvider, Provider<BaseSearchIndicesProvider> baseSearchIndicesProvider) {
    this.module = module;
    this.observabilityDataBatchDispatcherProvider = observabilityDataBatchDispatcherProvider;
    this.clockProvider = clockProvider;
    this.baseSearchIndicesProvider = baseSearchIndicesProvider;
  }

  @Override
  public StructuredEventLogger get() {
    // Each get calls all three providers, then the module method; whether loggers are shared
    // depends on the providers and the module.
    return provideStructuredEventLogger(module, observabilityDataBatchDispatcherProvider.get(), clockProvider.get(), baseSearchIndicesProvider.get());
  }

  public static StructuredEventLoggerModule_ProvideStructuredEventLoggerFactory create(
      StructuredEventLoggerModule module,
      Provider<BatchDispatcher<ObservabilityData>> observabilityDataBatchDispatcherProvider,
      Provider<Clock> clockProvider, Provider<BaseSearchIndicesProvider> baseSearchIndicesProvider) {
    return new StructuredEventLoggerModule_ProvideStructuredEventLoggerFactory(module, observabilityDataBatchDispatcherProvider, clockProvider, baseSearchIndicesProvider);
  }

  public static StructuredEventLogger provideStructuredEventLogger(
      StructuredEventLoggerModule module,
      BatchDispatcher<ObservabilityData> observabilityDataBatchDispatcher, Clock clock,
      BaseSearchIndicesProvider baseSearchIndicesProvider) {
    // Delegates to the instance method on the passed module and throws if it returns null.
    return Preconditions.checkNotNullFromProvides(module.provideStructuredEventLogger(observabilityDataBatchDispatcher, clock, baseSearchIndicesProvider));
  }
}
