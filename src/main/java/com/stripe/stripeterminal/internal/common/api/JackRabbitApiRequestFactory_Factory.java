/*
 * Builds JackRabbitApiRequestFactory objects for Dagger by resolving a single
 * ApplicationInformation provider and passing its value to the constructor through newInstance.
 */
package com.stripe.stripeterminal.internal.common.api;

import com.stripe.jvmcore.terminal.appinfo.ApplicationInformation;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JackRabbitApiRequestFactory_Factory implements Factory<JackRabbitApiRequestFactory> {
  private final Provider<ApplicationInformation> appInfoProvider;

  public JackRabbitApiRequestFactory_Factory(Provider<ApplicationInformation> appInfoProvider) {
    this.appInfoProvider = appInfoProvider;
  }

  @Override
  public JackRabbitApiRequestFactory get() {
    // Each call queries the provider again and returns a new factory object.
    return newInstance(appInfoProvider.get());
  }

  public static JackRabbitApiRequestFactory_Factory create(
      Provider<ApplicationInformation> appInfoProvider) {
    return new JackRabbitApiRequestFactory_Factory(appInfoProvider);
  }

  public static JackRabbitApiRequestFactory newInstance(ApplicationInformation appInfo) {
    return new JackRabbitApiRequestFactory(appInfo);
  }
}
