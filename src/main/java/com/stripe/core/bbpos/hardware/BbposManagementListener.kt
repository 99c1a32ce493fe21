/*
 * Receives BBPOS SDK callbacks on top of the shared base listener and does three jobs. It turns
 * signing results into SignedData for the signed-data listener, counts serial-port connects and
 * serial start failures in the health logger, and reports tamper events as structured events. The
 * serial and error callbacks call the base implementation first and then add their own counting.
 * Signing always ends in one handleSignedData call, carrying either a SignedData built from the
 * KSN and a Base64 form of the hex MAC, or null.
 */
package com.stripe.core.bbpos.hardware

import android.util.Base64

import com.stripe.bbpos.sdk.Error
import com.stripe.core.bbpos.hardware.discovery.BbposBluetoothDiscoveryFilter
import com.stripe.core.bytearray.Extensions.hexStringToByteArray
import com.stripe.core.hardware.ReaderEncryptionController.EncryptionMethod
import com.stripe.core.hardware.management.SignedDataListener
import com.stripe.core.hardware.status.ReaderStatusListener
import com.stripe.jvmcore.hardware.emv.ConfigurationListener
import com.stripe.jvmcore.hardware.status.BbposTamper
import com.stripe.jvmcore.hardware.status.TamperType
import com.stripe.jvmcore.logging.HealthLogger
import com.stripe.jvmcore.logging.StructuredEventLogger
import com.stripe.jvmcore.logging.terminal.log.Log
import com.stripe.jvmcore.loggingmodels.Outcome
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.bbpos.BbposDomain
import com.stripe.proto.terminal.clientlogger.pub.message.health.domains.bbpos.BbposSdkScope
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.EventData
import com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.device.TamperModeEvent

import javax.inject.Provider

/**
 * Implementation of [ManagementListener] to receive BBPOS callbacks
 */
class BbposManagementListener(
    private val signedDataListener: SignedDataListener,
    private val bbposSdkEventLogger: HealthLogger<BbposDomain, BbposDomain.Builder, BbposSdkScope, BbposSdkScope.Builder>,
    private val structuredEventLogger: StructuredEventLogger,
    readerStatusListener: ReaderStatusListener,
    configurationListener: ConfigurationListener,
    bbposReaderInfoFactory: BbposReaderInfoFactory,
    discoveryFilter: BbposBluetoothDiscoveryFilter,
    debugLogsShouldBeSentToSplunk: Provider<Boolean>
) : BbposControllerListener(
    readerStatusListener,
    configurationListener,
    bbposReaderInfoFactory,
    discoveryFilter,
    debugLogsShouldBeSentToSplunk
) {
  companion object {
    private const val OPEN_SERIAL_PORT_ERROR = "3101"
    private const val OPEN_SERIAL_PORT_TIMEOUT_ERROR = "3105"
    private const val UNKNOWN = "unknown"
    /**
     * The reason labels embed the SDK error code, so the dimension reads, for example,
     * open_serial_port_failed_3101.
     */
    private const val OPEN_SERIAL_PORT_ERROR_MESSAGE = "open_serial_port_failed_$OPEN_SERIAL_PORT_ERROR"
    private const val OPEN_SERIAL_PORT_TIMEOUT_MESSAGE = "open_serial_port_timeout_$OPEN_SERIAL_PORT_TIMEOUT_ERROR"

    private val LOGGER = Log.getLogger(BbposManagementListener::class.java)
  }

  /**
   * The result map is expected to hold "ksn" and "mac". Every path calls handleSignedData exactly
   * once, passing null when signing failed or when either key is missing.
   */
  override fun onReturnEncryptDataResult(
    isSuccess: Boolean,
    data: Map<String, String>
  ) {
    LOGGER.d("onReturnEncryptDataResult $isSuccess")
    if (isSuccess) {
      val ksn = data.get("ksn")
      val signature = data.get("mac")

      if (signature != null && ksn != null) {
        LOGGER.d("Valid Signature Response data: $data")
        // The MAC arrives as a hex string and is turned into bytes, then Base64 without line
        // breaks. The encryption method is always set to UNKNOWN here.
        signedDataListener.handleSignedData(
            SignedDataListener.SignedData(
                ksn,
                Base64.encodeToString(signature.hexStringToByteArray(), Base64.NO_WRAP),
                EncryptionMethod.UNKNOWN
            )
        )
      } else {
        // We got a weird response back.
        LOGGER.d("Invalid Signature Response $data")
        signedDataListener.handleSignedData(null)
      }
    } else {
      LOGGER.d("Signing Failed $data")
      signedDataListener.handleSignedData(null)
    }
  }

  override fun onSerialConnected() {
    super.onSerialConnected()
    // Counts a successful serial connection, and the block assigns the counter to
    // serial_port_callback on the scope builder.
    bbposSdkEventLogger.incrementCounter(Outcome.Ok) {
      serial_port_callback = it
    }
  }

  override fun onError(error: Error, errorMessage: String) {
    // The base handling runs for every error, and only FAIL_TO_START_SERIAL adds a counter here.
    super.onError(error, errorMessage)
    when (error) {
      Error.FAIL_TO_START_SERIAL -> {
        LOGGER.d("FAIL_TO_START_SERIAL: $errorMessage")
        // The codes are matched as substrings of the SDK message and checked in order. A message
        // containing both "3101" and "3105" maps to the open-failed reason, and a message
        // containing neither gives "unknown".
        val errorReason = when {
          errorMessage.contains(OPEN_SERIAL_PORT_ERROR) -> OPEN_SERIAL_PORT_ERROR_MESSAGE
          errorMessage.contains(OPEN_SERIAL_PORT_TIMEOUT_ERROR) -> OPEN_SERIAL_PORT_TIMEOUT_MESSAGE
          else -> UNKNOWN
        }
        bbposSdkEventLogger.incrementCounter(
            Outcome.GenericError,
            dimensions = mapOf("reason" to errorReason),
            counterBlock = { serial_port_callback_error = it }
        )
      }
      else -> Unit // noop
    }
  }

  override fun onDeviceTampered(bbposTamper: BbposTamper) {
    // Null mode, status or time values become empty strings. Each TamperType maps to its proto
    // counterpart, with Unknown mapped to TAMPER_TYPE_INVALID, and the module name is this class's
    // simple name.
    structuredEventLogger.logStructuredEvent(
      eventData = EventData(
        event = TamperModeEvent(
          mode =  bbposTamper.mode ?: "",
          status =  bbposTamper.status ?: "",
          time =  bbposTamper.time ?: "",
          tamperType = when (bbposTamper.tamperType) {
              TamperType.ConfigIntegrityCheck -> com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.device.TamperType.CONFIG_INTEGRITY_CHECK
              TamperType.FirmwareIntegrityCheck -> com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.device.TamperType.FIRMWARE_INTEGRITY_CHECK
              TamperType.KeyIntegrityCheck -> com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.device.TamperType.KEY_INTEGRITY_CHECK
              TamperType.UnrecoverableTamper -> com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.device.TamperType.UNRECOVERABLE_TAMPER
              TamperType.Unknown -> com.stripe.proto.terminal.clientlogger.pub.message.observability_schema.device.TamperType.TAMPER_TYPE_INVALID
          }
        )
      ),
      moduleName = BbposManagementListener::class.java.simpleName,
    )
  }
}
