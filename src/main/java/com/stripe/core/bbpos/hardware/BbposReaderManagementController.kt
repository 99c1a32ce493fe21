/*
 * Combines the BBPOS connection and info controllers into one ReaderManagementController. It
 * forwards connect, session, disconnect, debug-log and reader-info calls to them, and it adds data
 * signing through the device controller. The list of encryption methods to try depends on the
 * client device type.
 */
package com.stripe.core.bbpos.hardware

import com.stripe.core.bbpos.hardware.api.DeviceControllerWrapper
import com.stripe.core.device.ClientDeviceType
import com.stripe.core.hardware.Reader
import com.stripe.core.hardware.ReaderConnectionController
import com.stripe.core.hardware.ReaderEncryptionController.EncryptionMethod
import com.stripe.core.hardware.ReaderInfoController
import com.stripe.core.hardware.ReaderManagementController

/**
 * Implementation of [ReaderManagementController] for BBPOS
 * @param deviceController BBPOS [DeviceControllerWrapper]
 * @param bbposReaderConnectionController [BbposReaderConnectionController] to handle connection operations
 * @param bbposReaderInfoController [BbposReaderInfoController] to handle querying info from reader.
 * @param clientDeviceType A representation of the client device type
 */
class BbposReaderManagementController(
    private val deviceController: DeviceControllerWrapper,
    private val bbposReaderConnectionController: BbposReaderConnectionController,
    private val bbposReaderInfoController: BbposReaderInfoController,
    private val clientDeviceType: ClientDeviceType
) : ReaderManagementController, ReaderConnectionController by bbposReaderConnectionController, ReaderInfoController by bbposReaderInfoController {

    companion object {
    const val TAG = "BbposReaderManagementController"
  }

  /**
   * The when covers every ClientDeviceType. S700 and Etna get only MAC_ANSI_X9_19, while all other
   * types list AES_CMAC first and then MAC_ANSI_X9_19. The getter builds a new list on each read.
   */
  override val encryptionMethodsToTry: List<EncryptionMethod>
    get() = when (clientDeviceType) {
      is ClientDeviceType.WisePosE -> {
        listOf(
          EncryptionMethod.AES_CMAC,
          EncryptionMethod.MAC_ANSI_X9_19
        )
      }
      is ClientDeviceType.S700 -> {
        listOf(
          EncryptionMethod.MAC_ANSI_X9_19
        )
      }
      is ClientDeviceType.Etna -> {
        listOf(
          EncryptionMethod.MAC_ANSI_X9_19
        )
      }
      is ClientDeviceType.SunmiWhistler -> {
        listOf(
          EncryptionMethod.AES_CMAC,
          EncryptionMethod.MAC_ANSI_X9_19
        )
      }
      is ClientDeviceType.Unknown -> {
        listOf(
          EncryptionMethod.AES_CMAC,
          EncryptionMethod.MAC_ANSI_X9_19
        )
      }
      is ClientDeviceType.Emulator -> {
        listOf(
          EncryptionMethod.AES_CMAC,
          EncryptionMethod.MAC_ANSI_X9_19
        )
      }
    }

  /**
   * Signing runs through encryptDataWithSettings on the wrapped device controller with the chosen
   * method, and this method returns no result itself.
   */
  override fun signData(data: ByteArray, encryptionMethod: EncryptionMethod) {
    encryptDataWithSettings(deviceController, data, encryptionMethod)
  }

  /**
   * These explicit overrides forward to the same objects that the class-level delegation already
   * uses, so they behave like the delegated versions.
   */
  override fun setDebugLogEnabled(enabled: Boolean)
      = bbposReaderConnectionController.setDebugLogEnabled(enabled)

  override fun connect(reader: Reader)
      = bbposReaderConnectionController.connect(reader)

  override fun startSession(reader: Reader)
      = bbposReaderConnectionController.startSession(reader)

  override fun disconnect(reader: Reader)
      = bbposReaderConnectionController.disconnect(reader)

  override fun requestReaderInfo()
      = bbposReaderInfoController.requestReaderInfo()

  override fun requestReaderBatteryInfo()
      = bbposReaderInfoController.requestReaderBatteryInfo()

}
