/*
 * Makes the default repository the implementation of ActiveReaderConfigRepository, created once
 * per component.
 */
package com.stripe.jvmcore.device.dagger

import com.stripe.jvmcore.device.ActiveReaderConfigRepository
import com.stripe.jvmcore.device.DefaultActiveReaderConfigRepository

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
abstract class ActiveReaderConfigModule {

    /**
     * This binding goes through the Singleton provider below, so the interface and the concrete
     * class inject the same instance and share the same stored config.
     */
    @Binds
    internal abstract fun bindDefaultImpl(
        repository: DefaultActiveReaderConfigRepository
    ): ActiveReaderConfigRepository

    companion object {

        @Provides
        @Singleton
        internal fun provideDefaultActiveReaderConfigRepository():
            DefaultActiveReaderConfigRepository = DefaultActiveReaderConfigRepository()
    }
}
