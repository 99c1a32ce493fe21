/*
 * Wires access to the Armada service into Dagger. An environment-driven base URL and an
 * Armada-qualified request context feed one singleton CrpcClient that carries the trace-reporting
 * interceptor. Every API object here is built on that shared client.
 */
package com.stripe.jvmcore.client.dagger

import com.stripe.jvmcore.crpcclient.CrpcClient
import com.stripe.jvmcore.crpcclient.CustomCrpcInterceptor
import com.stripe.jvmcore.dagger.Armada
import com.stripe.jvmcore.dagger.ReportTraces
import com.stripe.jvmcore.environment.EnvironmentProvider
import com.stripe.jvmcore.logwriter.LogWriter
import com.stripe.proto.api.armada.ArmadaApi
import com.stripe.proto.event_channel.pub.api.ReaderEventApi
import com.stripe.proto.terminalauth.pub.api.AuthenticationApi

import dagger.Module
import dagger.Provides
import dagger.Reusable

import javax.inject.Singleton

import okhttp3.OkHttpClient

/**
 * Dagger module for configuring all sorts of dependencies related to the Armada service.
 */
@Module
object ArmadaModule {

    @Provides
    @Armada
    fun provideServiceUrlProvider(
        environmentProvider: EnvironmentProvider
    ): CrpcClient.BaseUrlProvider =
        CrpcClient.BaseUrlProvider {
            // The lambda reads the environment each time the provider is invoked, so the URL
            // follows the current environment rather than the one seen when the binding was
            // created.
            environmentProvider.environment.armadaApiUrl
        }

    @Provides
    @Armada
    @Singleton
    fun provideCrpcClient(
        httpClient: OkHttpClient,
        @Armada serviceUrlProvider: CrpcClient.BaseUrlProvider,
        @Armada crpcRequestContextProvider: CrpcClient.CrpcRequestContextProvider,
        @ReportTraces traceLoggingInterceptor: CustomCrpcInterceptor,
        logWriter: LogWriter,
    ): CrpcClient = CrpcClient.Builder(
        httpClient,
        serviceUrlProvider,
        crpcRequestContextProvider,
        logWriter,
    ).addCustomCrpcInterceptor(traceLoggingInterceptor).build()

    @Provides
    @Singleton
    fun provideArmadaApi(
        @Armada crpcClient: CrpcClient,
    ): ArmadaApi = ArmadaApi(crpcClient)

    @Provides
    @Singleton
    fun provideAuthenticationApi(
        @Armada crpcClient: CrpcClient,
    ): AuthenticationApi = AuthenticationApi(crpcClient)

    /**
     * Reusable lets Dagger cache this instance without promising a single one, unlike the two
     * Singleton APIs above.
     */
    @Provides
    @Reusable
    fun provideReaderEventApi(
        @Armada crpcClient: CrpcClient,
    ): ReaderEventApi = ReaderEventApi(crpcClient)
}
