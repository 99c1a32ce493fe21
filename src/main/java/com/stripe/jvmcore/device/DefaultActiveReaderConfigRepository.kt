package com.stripe.jvmcore.device

import com.stripe.proto.terminal.terminal.pub.message.config.OfflineConfigPb.ReaderOfflineConfigPb

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter

/**
 * Until a non-empty serial is set, collectors receive nothing; the empty-serial seed exists only
 * because a StateFlow needs an initial value.
 */
class DefaultActiveReaderConfigRepository : ActiveReaderConfigRepository {

    /**
     * The latest offline config set for a configuration that contains a reader config
     * and its serial number.
     */
    private val _currentActiveOfflineReaderConfig =
        MutableStateFlow("" to ReaderOfflineConfigPb())

    /**
     * @see ActiveReaderConfigRepository.getReaderConfigFlow.
     * Note: As soon as the flow is subscribed to, it will emit the current active offline config,
     * provided one with a non-empty serial has been set.
     */
    override fun getReaderConfigFlow(): Flow<Pair<String, ReaderOfflineConfigPb>> =
        _currentActiveOfflineReaderConfig.filter { it.first.isNotEmpty() }

    /**
     * Set the latest offline config.
     */
    override fun setReaderOfflineConfig(
        serial: String,
        config: ReaderOfflineConfigPb
    ) {
        // StateFlow keeps only the latest pair and drops a value equal to the current one, so
        // setting the same serial and config again does not re-emit.
        _currentActiveOfflineReaderConfig.value = serial to config
    }
}
