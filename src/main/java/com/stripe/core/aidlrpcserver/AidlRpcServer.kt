package com.stripe.core.aidlrpcserver

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.stripe.core.aidlrpc.AidlRpc
import com.stripe.core.aidlrpc.AidlRpcListener
import com.stripe.core.aidlrpc.AidlRpcUpdateListener
import com.stripe.jvmcore.logging.terminal.log.Log

/**
 * A base service implementation that handles connections from the terminal-aidlrpc
 * client.
 *
 * Subclasses of [AidlRpcServer] are required to supply dependencies through [Component].
 */
@Suppress("LeakingThis")
sealed class AidlRpcServer : Service() {
  companion object {
    /**
     * Foreground subclasses must use startForegroundService on API 26 and up, where they then have
     * to call startForeground soon after starting.
     */
    inline fun <reified S : AidlRpcServer> Context.start() {
      val intent = Intent(this, S::class.java)
      if (AidlRpcServer.Foreground::class.java.isAssignableFrom(S::class.java) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(intent)
      } else {
        startService(intent)
      }
    }
  }

  interface Component {
    val logger: Log
    val notificationManager: NotificationManager
    val aidlRpcRawMessageHandler: AidlRpcRawMessageHandler
  }

  protected abstract val component: Component

  protected abstract val notification: Notification
  protected abstract val notificationChannel: NotificationChannel
  protected abstract val notificationId: Int

  /**
   * These are lazy because subclasses supply the component, which is not ready while this base
   * constructor runs.
   */
  protected val notificationManager by lazy { component.notificationManager }
  protected val aidlRpcRawMessageHandler by lazy { component.aidlRpcRawMessageHandler }
  protected val logger by lazy { component.logger }

  /**
   * By default [AidlRpcServer]s can only be started explicitly, use [Default] to allow the service
   * to be restarted by the system.
   *
   * Use [Foreground] instead for long running foreground services.
   */
  abstract class Default : AidlRpcServer() {
    /**
     * Final so subclasses cannot change the start behaviour; it keeps the platform default return
     * value.
     */
    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
      return super.onStartCommand(intent, flags, startId)
    }
  }

  /**
   * By default, [AidlRpcServer]s start as normal services.
   *
   * Use [Foreground] to start as a foreground service and use a Android notification instead.
   */
  abstract class Foreground : AidlRpcServer() {
    /**
     * The super call is skipped on purpose so the result is always START_STICKY, which asks the
     * system to restart the service after it is killed.
     */
    @SuppressLint("MissingSuperCall")
    final override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
      logger.d("onStartCommand")
      // Notification channels exist only from API 26, and the notification must have its channel
      // registered before startForeground uses it.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(notificationChannel)
      }
      startForeground(notificationId, notification)
      return START_STICKY
    }
  }

  /**
   * Each binder call reaches the handler through withIdentityPreserved, which hands over the
   * calling package name, so one client's requests can be told apart from another's.
   */
  private val binder = object : AidlRpc.Stub() {
    override fun makeRequest(request: ByteArray, listener: AidlRpcListener) {
      AidlRpcUtils.withIdentityPreserved(this@AidlRpcServer) { callingPackageName ->
        aidlRpcRawMessageHandler.handleRequest(callingPackageName, request, listener)
      }
    }

    override fun setUpdateListener(service: String, updateListener: AidlRpcUpdateListener) {
      AidlRpcUtils.withIdentityPreserved(this@AidlRpcServer) { callingPackageName ->
        aidlRpcRawMessageHandler.setUpdateListener(callingPackageName, service, updateListener)
      }
    }

    override fun clearUpdateListener(service: String) {
      AidlRpcUtils.withIdentityPreserved(this@AidlRpcServer) { callingPackageName ->
        aidlRpcRawMessageHandler.clearUpdateListener(callingPackageName, service)
      }
    }
  }

  @SuppressLint("MissingSuperCall")
  final override fun onCreate() {
    // beforeCreate runs before anything else, including the first logger use, so that it can set
    // up what component needs.
    beforeCreate()

    logger.d("onCreate")
    super.onCreate()
  }

  @SuppressLint("MissingSuperCall")
  final override fun onDestroy() {
    logger.d("onDestroy")
    super.onDestroy()
  }

  @SuppressLint("MissingSuperCall")
  final override fun onBind(intent: Intent?): IBinder? {
    logger.d("onBind")
    // Every bind gets the same binder instance whatever the intent holds.
    return binder
  }

  /**
   * Called in [onCreate] before the [AidlRpcRawMessageHandler] is initialized.
   */
  abstract fun beforeCreate()
}
