/*
 * Supplies a DefaultActiveReaderConfigRepository that takes no inputs. get and the static method
 * both call the module companion's provider method, and any null result is rejected.
 */
package com.stripe.jvmcore.device.dagger;

import com.stripe.jvmcore.device.DefaultActiveReaderConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActiveReaderConfigModule_Companion_ProvideDefaultActiveReaderConfigRepository$deviceFactory implements Factory<DefaultActiveReaderConfigRepository> {
  @Override
  public DefaultActiveReaderConfigRepository get() {
    return provideDefaultActiveReaderConfigRepository$device();
  }

  public static ActiveReaderConfigModule_Companion_ProvideDefaultActiveReaderConfigRepository$deviceFactory create(
      ) {
    // Always returns the one factory held by InstanceHolder; the JVM creates it on first use of
    // that holder class.
    return InstanceHolder.INSTANCE;
  }

  public static DefaultActiveReaderConfigRepository provideDefaultActiveReaderConfigRepository$device(
      ) {
    // Throws instead of returning null if the companion's method yields null.
    return Preconditions.checkNotNullFromProvides(ActiveReaderConfigModule.Companion.provideDefaultActiveReaderConfigRepository$device());
  }

  private static final class InstanceHolder {
    private static final ActiveReaderConfigModule_Companion_ProvideDefaultActiveReaderConfigRepository$deviceFactory INSTANCE = new ActiveReaderConfigModule_Companion_ProvideDefaultActiveReaderConfigRepository$deviceFactory();
  }
}
