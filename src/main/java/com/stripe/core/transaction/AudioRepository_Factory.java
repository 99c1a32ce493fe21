/*
 * Supplies AudioRepository instances for injection. get reads a coroutine dispatcher from
 * ioProvider and passes it to newInstance, which calls the constructor.
 */
package com.stripe.core.transaction;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AudioRepository_Factory implements Factory<AudioRepository> {
  private final Provider<CoroutineDispatcher> ioProvider;

  public AudioRepository_Factory(Provider<CoroutineDispatcher> ioProvider) {
    this.ioProvider = ioProvider;
  }

  @Override
  public AudioRepository get() {
    // Each call builds a new repository.
    return newInstance(ioProvider.get());
  }

  public static AudioRepository_Factory create(Provider<CoroutineDispatcher> ioProvider) {
    return new AudioRepository_Factory(ioProvider);
  }

  public static AudioRepository newInstance(CoroutineDispatcher io) {
    return new AudioRepository(io);
  }
}
