package com.stripe.jvmcore.device

import com.stripe.proto.terminal.terminal.pub.message.config.OfflineConfigPb.ReaderOfflineConfigPb

import kotlin.Pair

import kotlinx.coroutines.flow.Flow

/**
 * Contract that should be implemented by repositories that stores the active reader configuration.
 */
interface ActiveReaderConfigRepository {

    /**
     * @return A [Flow] of the current [ReaderOfflineConfigPb] proto of a reader
     * along with its serial number, as a [Pair] of [String] to [ReaderOfflineConfigPb].
     * Note: As soon as the flow is subscribed to, it will emit the current active offline config,
     * provided one with a non-empty serial has been set.
     */
    fun getReaderConfigFlow(): Flow<Pair<String, ReaderOfflineConfigPb>>

    /**
     * Set the latest offline config.
     *
     * @param config The [ReaderOfflineConfigPb] proto of a reader.
     * @param serial The serial number of the reader.
     */
    fun setReaderOfflineConfig(
        serial: String,
        config: ReaderOfflineConfigPb
    )
}
